// Stand-in for the shrunk name of android.support.multidex.MultiDexApplication (multidex 1.0.3).
package android.support.g;

public class c extends android.support.multidex.MultiDexApplication {
}
