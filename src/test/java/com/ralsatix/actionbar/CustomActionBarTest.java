/*
 * Robolectric tests of CustomActionBar. Most use the bar inflated from the activity_check_record
 * layout; a few build bars in code to check the constructor forms. The tests cover the title's
 * text, size, colour and centring, the long-press title popup, and listener delivery. They also
 * cover which button a hide call affects, where new views go in the left and right groups, the bar
 * and spacer colours, and the height reserved for the status bar. Geometry checks run after the
 * layout helper has measured and placed the view, so positions are real.
 */
package com.ralsatix.actionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatix.R;
import com.ralsatix.utils.ScreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomActionBarTest {

    private Activity activity;
    private CustomActionBar bar;
    private final StringBuilder clicks = new StringBuilder();
    /**
     * Each callback appends its own name, so one string shows both which buttons fired and in what
     * order.
     */
    private final CustomActionBarListener listener = new CustomActionBarListener() {
        @Override
        public void onBackButtonClick() {
            clicks.append("back ");
        }

        @Override
        public void onAddButtonClick() {
            clicks.append("add ");
        }

        @Override
        public void onHomeButtonClick() {
            clicks.append("home ");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating the activity's layout supplies the bar with all the R ids the helpers look up.
        activity.setContentView(R.layout.activity_check_record);
        bar = activity.findViewById(R.id.action_bar);
    }

    private TextView title() {
        return bar.findViewById(R.id.action_bar_title);
    }

    private ViewGroup left() {
        return bar.findViewById(R.id.action_bar_group_left);
    }

    private ViewGroup right() {
        return bar.findViewById(R.id.action_bar_group_right);
    }

    /**
     * Measures at an exact width with unspecified height, then places the view at that width and
     * its own measured height, as a parent would.
     */
    private void layout(CustomActionBar view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    /**
     * Assumes the background is a ColorDrawable; the cast fails for any other drawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void setsTitleSizeAndColourAndCentresTitle() {
        bar.setTitle("打卡详情");
        assertEquals("打卡详情", title().getText().toString());
        bar.setTitle("签到", 20f);
        assertEquals("签到", title().getText().toString());
        // The size is taken in sp, so the text size in px is 20 × scaledDensity.
        assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, title().getTextSize(), 0.01f);
        // setTextColor takes a colour resource id, which it resolves, not a colour value.
        bar.setTextColor(R.color.theme);
        assertEquals(activity.getResources().getColor(R.color.theme), title().getCurrentTextColor());

        // A wide left button makes the two side groups unequal. The title must still be centred on
        // the whole bar, not on the space left between the groups.
        bar.createTextViewOnLeft("一个较宽的按钮");
        layout(bar, 1000);
        int leftGap = title().getLeft() + title().getPaddingLeft();
        // The gap runs from the end of the text area to the bar's right edge: width − (right −
        // paddingRight).
        int rightGap = bar.getActionBarView().getWidth() - title().getRight() + title().getPaddingRight();
        assertTrue(title().getLeft() > 0);
        assertEquals(leftGap, rightGap);
    }

    @Test
    public void longPressShowsTitlePopupUntilFingerLifts() {
        // An empty title must open no popup on long press.
        bar.setTitle("");
        title().performLongClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        bar.setTitle("一个很长很长的打卡详情标题");
        title().performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("一个很长很长的打卡详情标题",
                ((TextView) popup.getContentView().findViewById(R.id.action_bar_title_popup_text)).getText().toString());
        // Lifting the finger (ACTION_UP) on the title must close the popup.
        title().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void buttonClicksReachListenerSetBeforeOrAfter() {
        bar.setListener(listener);
        bar.showBackButton();
        bar.showAddButton("添加");
        bar.showHomeButton(activity.getResources().getDrawable(R.drawable.icon_home));
        left().getChildAt(0).performClick();
        // The right group puts newer views first: home, shown last, is child 0, and add is child
        // 1.
        right().getChildAt(1).performClick();
        right().getChildAt(0).performClick();
        assertEquals("back add home ", clicks.toString());

        clicks.setLength(0);
        // A bar built in code must behave like the inflated one.
        CustomActionBar later = new CustomActionBar(activity);
        later.showBackButton(activity.getResources().getDrawable(R.drawable.icon_back_white), "返回", R.color.theme);
        later.showAddButton();
        later.showHomeButton("首页");
        later.setListener(listener);
        // A null listener keeps the earlier one, so the clicks below must still reach it.
        later.setListener(null);
        ViewGroup laterLeft = later.findViewById(R.id.action_bar_group_left);
        ViewGroup laterRight = later.findViewById(R.id.action_bar_group_right);
        laterLeft.getChildAt(0).performClick();
        laterRight.getChildAt(1).performClick();
        laterRight.getChildAt(0).performClick();
        assertEquals("back add home ", clicks.toString());
    }

    @Test
    public void hidesNewestButtonsAndOrdersGroups() {
        // Two back buttons. hideBackButton must hide only the newest (index 1) and leave the older
        // one visible.
        bar.showBackButton("返回");
        bar.showBackButton("返回");
        bar.showAddButton();
        bar.showHomeButton();
        bar.hideBackButton();
        bar.hideAddButton();
        bar.hideHomeButton();
        assertEquals(View.VISIBLE, left().getChildAt(0).getVisibility());
        assertEquals(View.GONE, left().getChildAt(1).getVisibility());
        assertEquals(View.GONE, right().getChildAt(0).getVisibility());
        assertEquals(View.GONE, right().getChildAt(1).getVisibility());

        // The left group appends, so the checkbox follows the two back buttons at index 2.
        CheckBox check = bar.createCheckViewOnLeft("全选");
        assertEquals(check, left().getChildAt(2));
        TextView text = bar.createTextViewOnRight("保存");
        ImageView image = bar.createImageViewOnRight(activity.getResources().getDrawable(R.drawable.icon_add));
        // The right group inserts at the front: the image, created after the text, is child 0.
        assertEquals(image, right().getChildAt(0));
        assertEquals(text, right().getChildAt(1));

        View center = new TextView(activity);
        // The centre view replaces the title: the title goes GONE and the view is centred in the
        // action bar view.
        bar.setCenterView(center);
        assertEquals(View.GONE, title().getVisibility());
        assertEquals(bar.getActionBarView(), center.getParent());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) center.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }

    @Test
    public void coloursBarAndSpacerAndReservesStatusBar() {
        // setTheme takes a colour resource id and paints both the bar and the top spacer.
        bar.setTheme(android.R.color.black);
        assertEquals(Color.BLACK, color(bar.getActionBarView()));
        assertEquals(Color.BLACK, color(bar.getTopView()));
        bar.setTransparent(true);
        assertEquals(Color.TRANSPARENT, color(bar.getActionBarView()));
        assertEquals(Color.TRANSPARENT, color(bar.getTopView()));
        // Turning transparency off restores R.color.theme, not the black set earlier.
        bar.setTransparent(false);
        int theme = activity.getResources().getColor(R.color.theme);
        assertEquals(theme, color(bar.getActionBarView()));
        assertEquals(theme, color(bar.getTopView()));

        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        // The expected bar height is the theme's actionBarSize converted to px.
        int barHeight = TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        int statusHeight = ScreenUtils.getStatusHeight(activity);
        // A zero status height would make the checks below pass without testing anything.
        assertTrue(statusHeight > 0);
        // Passing true reserves the status bar: the spacer takes the status height, and the bar
        // grows by the same amount.
        CustomActionBar withStatus = new CustomActionBar(activity, true);
        layout(withStatus, 1000);
        assertEquals(barHeight + statusHeight, withStatus.getMeasuredHeight());
        assertEquals(statusHeight, withStatus.getTopView().getHeight());
        layout(bar, 1000);
        assertEquals(barHeight, bar.getMeasuredHeight());
        // The inflated bar reserves nothing, so its spacer has zero height.
        assertEquals(0, bar.getTopView().getHeight());
    }
}
