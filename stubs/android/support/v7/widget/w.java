// Stand-in for the shrunk name of android.support.v7.widget.DefaultItemAnimator (recyclerview-v7 28.0.0):
// the real animator, with animateChange under its shrunk name a(...).
package android.support.v7.widget;

public class w extends DefaultItemAnimator {
    public boolean a(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                     int fromLeft, int fromTop, int toLeft, int toTop) { // animateChange
        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        return a(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }
}
