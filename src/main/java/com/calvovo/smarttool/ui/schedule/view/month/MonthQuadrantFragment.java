/*
 * The month view's QuadrantFragment, adding no behaviour of its own.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import com.calvovo.smarttool.ui.schedule.view.QuadrantFragment;

public class MonthQuadrantFragment extends QuadrantFragment {
}
