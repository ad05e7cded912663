/*
 * Builds a title bar by inflating a layout with a title, a left and a right LinearLayout group,
 * and a top view, sized to the theme's action bar height plus the status bar height when
 * requested. Callers add text, checkbox or image views to either group, or put a custom view in
 * the title's place. The back, add and home helpers build such views and keep the latest one in a
 * field so setListener and the hide methods can reach it. Clicks go to one shared
 * CustomActionBarListener, attached when a button is shown or later in setListener. Long-pressing
 * a non-empty title shows its full text in a popup that closes when the finger lifts.
 */
package com.ralsatix.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatix.R;
import com.ralsatix.utils.ScreenUtils;

/**
 * <p> 类描述 : 自定义ActionBar </p>
 * 功能以及使用介绍：
 * 1. 可选地为状态栏预留高度
 * 2. 自定义ActionBar创建，应用只需设置title标题，左右两侧的的配置，统一使用Linearlayout作为容器，
 * 调用设置排列在水平方向上。
 * 3. 统一设置左右两侧
 * 4. 居中View的设置
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomActionBar extends LinearLayout {

    private LinearLayout rootView;
    private TextView topView;
    private RelativeLayout actionBarView;
    private TextView actionBarTitle;
    private LinearLayout actionBarGroupLeft;
    private LinearLayout actionBarGroupRight;

    /**
     * Each holds the view made by the latest matching show call and is null until then, so
     * setListener and the hide methods act only on that latest view.
     */
    private View backButton;
    private View addButton;
    private View homeButton;

    /**
     * May be null; show methods then add buttons with no click handler, and setListener attaches
     * one later.
     */
    private CustomActionBarListener listener;

    /**
     * Only the (Context, boolean) constructor sets this, before initView reads it; the XML
     * constructors leave it false, so their height never includes the status bar.
     */
    private boolean statusBar;

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomActionBar(Context context, boolean statusBar) {
        super(context);
        // Must be assigned before initView, which reads it once to size the inflated layout.
        this.statusBar = statusBar;
        initView();
    }

    public CustomActionBar(Context context) {
        this(context, false);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Inflated without a parent so the LayoutParams passed to addView below decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_action_bar, null, false);
        if (statusBar) {
            // Height is the action bar size plus the status bar height, for example 56 + 24 = 80
            // px.
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight() + ScreenUtils.getStatusHeight(getContext())));
        } else {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()));
        }

        // These lookups search this view's children, so they only find anything after the inflated
        // layout is added above.
        rootView = findViewById(R.id.action_bar_root);
        actionBarView = findViewById(R.id.action_bar_view);
        actionBarTitle = findViewById(R.id.action_bar_title);
        topView = findViewById(R.id.top_view);
        actionBarGroupLeft = findViewById(R.id.action_bar_group_left);
        actionBarGroupRight = findViewById(R.id.action_bar_group_right);

        // 通过左右内边距使标题在整个ActionBar中居中
        actionBarTitle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // leftSpace is the title's offset in its parent and rightSpace the room after it;
                // the difference becomes padding on the side with less room, pushing the text
                // toward the bar's center. Example: bar 1080 wide, title at 200 and 500 wide gives
                // rightSpace 380, so left padding becomes 180. Top and bottom padding are reset to
                // 0.
                int leftSpace = actionBarTitle.getLeft();
                int rightSpace = actionBarView.getWidth() - actionBarTitle.getWidth() - leftSpace;

                if (leftSpace >= rightSpace) {
                    actionBarTitle.setPadding(0, 0, leftSpace - rightSpace, 0);
                } else {
                    actionBarTitle.setPadding(rightSpace - leftSpace, 0, 0, 0);
                }
            }
        });

        // The long-press listener opens the title popup and the touch listener closes it when the
        // finger lifts.
        actionBarTitle.setOnLongClickListener(titleLongClickListener);
        actionBarTitle.setOnTouchListener(titleTouchListener);
    }

    public void setTitle(CharSequence title) {
        actionBarTitle.setText(title);
    }

    public void setTextColor(int colorId) {
        // colorId is a color resource id, resolved here, not a color value.
        actionBarTitle.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置标题和文字大小
     *
     * @param title    标题
     * @param textSize 文字大小，单位：sp
     */
    public void setTitle(CharSequence title, float textSize) {
        actionBarTitle.setText(title);
        // The float overload of setTextSize treats the size as sp.
        actionBarTitle.setTextSize(textSize);
    }

    /**
     * 设置透明状态
     *
     * @param fullScreen 是否透明
     */
    public void setTransparent(boolean fullScreen) {
        // Picks one of two color resources; setTheme applies it to both the bar and the top view.
        if (fullScreen) {
            setTheme(R.color.transparent);
        } else {
            setTheme(R.color.theme);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param colorId 背景颜色
     */
    public void setTheme(int colorId) {
        if (actionBarView != null) {
            // Both the bar and the top view get the same color, so the area above the bar matches
            // it.
            actionBarView.setBackgroundColor(getContext().getResources().getColor(colorId));
            topView.setBackgroundColor(getContext().getResources().getColor(colorId));
        }
    }

    /**
     * 添加view在左边
     *
     * @param view 布局
     */
    public void addViewOnLeft(View view) {
        // Default params give the view its content width and the group's full height.
        addViewOnLeft(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 添加view在左边
     *
     * @param view   布局
     * @param params 布局参数
     */
    public void addViewOnLeft(View view, LinearLayout.LayoutParams params) {
        // Overwrites the caller's leftMargin with the group gap, so any margin set there is lost;
        // every left view is spaced from the one before by that gap.
        params.leftMargin = getActionBarGroupGap();
        actionBarGroupLeft.addView(view, params);
    }

    /**
     * 添加view在右边
     *
     * @param view 布局
     */
    public void addViewOnRight(View view) {
        addViewOnRight(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加view在右边
     *
     * @param view   布局
     * @param params 布局参数
     */
    public void addViewOnRight(View view, LinearLayout.LayoutParams params) {
        params.rightMargin = getActionBarGroupGap();
        // Inserted at index 0, so each new view goes before the earlier ones and the first view
        // added ends up last in the group; rightMargin is overwritten with the gap.
        actionBarGroupRight.addView(view, 0, params);
    }

    /**
     * 创建text在左边
     *
     * @param text 文字内容
     */
    public TextView createTextViewOnLeft(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.ActionBarGroupTextStyle);
        textView.setGravity(Gravity.CENTER);
        // Made clickable so it takes clicks even before any listener is attached.
        textView.setClickable(true);
        textView.setText(text);
        addViewOnLeft(textView);
        return textView;
    }

    /**
     * 创建text在右边
     *
     * @param text 文字内容
     */
    public TextView createTextViewOnRight(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.ActionBarGroupTextStyle);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setText(text);
        addViewOnRight(textView);
        return textView;
    }

    /**
     * 创建text在右边
     *
     * @param text 文字内容
     */
    public TextView createTextViewOnRight(CharSequence text, int colorId) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.ActionBarGroupTextStyle);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setText(text);
        // Same as the plain right-side text view, plus a text color taken from a color resource
        // id.
        textView.setTextColor(getResources().getColor(colorId));
        addViewOnRight(textView);
        return textView;
    }

    /**
     * 创建text在左边
     *
     * @param left   图标
     * @param text  内容
     * @param colorId 字体颜色
     */
    public TextView createTextViewOnLeft(Drawable left, CharSequence text, int colorId) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.ActionBarGroupTextStyle);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(colorId));
        // Compound drawables need bounds; these come from the drawable's minimum size, so a
        // drawable reporting 0 gets a 0 by 0 box.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());//必须设置图片大小，否则不显示
        textView.setCompoundDrawables(left, null, null, null);
        // The gap between icon and text is a fixed dimension resource.
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dp_twenty_two));
        addViewOnLeft(textView);
        return textView;
    }

    /**
     * 创建check在左边
     *
     * @param text 文字内容
     */
    public CheckBox createCheckViewOnLeft(CharSequence text) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setTextAppearance(getContext(), R.style.ActionBarGroupTextStyle);
        // Transparent background and a replaced button drawable leave only the text visible, while
        // the checked state still toggles on click.
        checkBox.setBackgroundColor(getResources().getColor(R.color.transparent));
        checkBox.setButtonDrawable(R.drawable.bg_common_none);
        checkBox.setText(text);
        addViewOnLeft(checkBox);
        return checkBox;
    }

    /**
     * 创建check在右边
     *
     * @param text 文字内容
     */
    public CheckBox createCheckViewOnRight(CharSequence text) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setTextAppearance(getContext(), R.style.ActionBarGroupTextStyle);
        checkBox.setBackgroundColor(getResources().getColor(R.color.transparent));
        checkBox.setButtonDrawable(R.drawable.bg_common_none);
        checkBox.setText(text);
        addViewOnRight(checkBox);
        return checkBox;
    }

    /**
     * 创建image在左边
     *
     * @param drawable 图标
     */
    public ImageView createImageViewOnLeft(Drawable drawable) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        addViewOnLeft(imageView);
        return imageView;
    }

    /**
     * 创建image在右边
     *
     * @param drawable 图标
     */
    public ImageView createImageViewOnRight(Drawable drawable) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        addViewOnRight(imageView);
        return imageView;
    }

    /**
     * 居中View
     *
     * @param centerView 替代标题显示在中间的View
     */
    public void setCenterView(View centerView) {
        // The title is hidden, not removed, so setTitle still runs but shows nothing; each call
        // adds one more centered view over earlier ones.
        actionBarTitle.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        actionBarView.addView(centerView, params);
    }

    /**
     * 显示左边返回键
     */
    public void showBackButton() {
        // Uses the built-in back icon as an image button.
        showBackButton(getContext().getResources().getDrawable(R.drawable.icon_back_white));
    }

    /**
     * 显示左边返回键
     *
     * @param back 返回键的文字
     */
    public void showBackButton(CharSequence back) {
        // Each call adds a new view and keeps only it in backButton; the click handler is attached
        // here only if a listener is already set, otherwise setListener attaches it.
        backButton = createTextViewOnLeft(back);
        if (listener != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBackButtonClick();
                }
            });
        }
    }

    /**
     * 显示左边返回键
     *
     * @param left   返回键的图标
     * @param text   返回键的文字
     * @param colorId 字体颜色
     */
    public void showBackButton(Drawable left, CharSequence text, int colorId) {
        backButton = createTextViewOnLeft(left, text, colorId);
        if (listener != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBackButtonClick();
                }
            });
        }
    }

    /**
     * 显示左边返回键
     *
     * @param back 返回键的图标
     */
    public void showBackButton(Drawable back) {
        backButton = createImageViewOnLeft(back);
        if (listener != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBackButtonClick();
                }
            });
        }
    }

    public void hideBackButton() {
        // Hides only the latest back button; views from earlier show calls stay visible.
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示右边添加键
     */
    public void showAddButton() {
        showAddButton(getContext().getResources().getDrawable(R.drawable.icon_add));
    }

    /**
     * 显示右边添加键
     *
     * @param text    添加键的文字
     * @param colorId 字体颜色
     */
    public TextView showAddButton(String text, int colorId) {
        // The returned view is not stored in addButton, so setListener and hideAddButton leave it
        // alone and the caller must wire its clicks.
        return createTextViewOnRight(text, colorId);
    }

    /**
     * 显示右边添加键
     *
     * @param add 添加键的文字
     */
    public void showAddButton(CharSequence add) {
        // Like the back button: the latest view replaces addButton and gets a handler now only if
        // a listener exists.
        addButton = createTextViewOnRight(add);
        if (listener != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddButtonClick();
                }
            });
        }
    }

    /**
     * 显示右边添加键
     *
     * @param add 添加键的图标
     */
    public void showAddButton(Drawable add) {
        addButton = createImageViewOnRight(add);
        if (listener != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddButtonClick();
                }
            });
        }
    }

    public void hideAddButton() {
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示右边Home键
     */
    public void showHomeButton() {
        // Uses the built-in home icon as an image button.
        showHomeButton(getContext().getResources().getDrawable(R.drawable.icon_home));
    }

    /**
     * 显示右边Home键
     *
     * @param home Home键的文字
     */
    public void showHomeButton(CharSequence home) {
        // The latest view replaces homeButton; the handler is attached now only if a listener
        // exists.
        homeButton = createTextViewOnRight(home);
        if (listener != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHomeButtonClick();
                }
            });
        }
    }

    /**
     * 显示右边Home键
     *
     * @param home Home键的图标
     */
    public void showHomeButton(Drawable home) {
        homeButton = createImageViewOnRight(home);
        if (listener != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHomeButtonClick();
                }
            });
        }
    }

    public void hideHomeButton() {
        if (homeButton != null) {
            homeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听
     *
     * @param listener 添加监听
     */
    public void setListener(final CustomActionBarListener listener) {
        // Attaches handlers to buttons already shown; buttons shown later pick up the stored
        // listener in their show methods. Passing null stores null but leaves existing handlers in
        // place.
        this.listener = listener;
        if (listener != null) {
            if (backButton != null) {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBackButtonClick();
                    }
                });
            }
            if (addButton != null) {
                addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddButtonClick();
                    }
                });
            }
            if (homeButton != null) {
                homeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHomeButtonClick();
                    }
                });
            }
        }
    }

    /**
     * 从 Dimen 中获取左右的间隙
     *
     * @return 左右的间隙，单位：px
     */
    public int getActionBarGroupGap() {
        // Resolved to whole pixels from a dimension resource.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.action_bar_group_gap);
    }

    /**
     * 获取 Theme 中的 ActionBarSize
     *
     * @return ActionBar高度，单位：px
     */
    public int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        // Resolves android:actionBarSize from the current theme and converts the complex dimension
        // to pixels with the display metrics; when the theme lacks it, a fixed 75 px is returned.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        } else {
            return 75;
        }
    }

    public TextView getTopView() {
        return topView;
    }

    public RelativeLayout getActionBarView() {
        return actionBarView;
    }

    /**
     * Shows the full title in a popup, useful when the title is cut off; an empty or null title
     * shows nothing.
     */
    private View.OnLongClickListener titleLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            CharSequence titleText = actionBarTitle.getText();
            if (titleText != null && titleText.length() > 0) {
                // The popup and its text view are built on the first long press and reused
                // afterwards.
                if (titleInfoPopup == null) {
                    View titleInfoPopupView = View.inflate(getContext(), R.layout.layout_title_info_popup, null);
                    actionBarTitlePopupText = titleInfoPopupView.findViewById(R.id.action_bar_title_popup_text);
                    titleInfoPopup = new PopupWindow(titleInfoPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleInfoPopup.setFocusable(true);
                    titleInfoPopup.setTouchable(true);
                    titleInfoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_none));
                    titleInfoPopup.setAnimationStyle(R.style.CommonPopupWindowStyle);
                }
                if (actionBarTitlePopupText != null) {
                    actionBarTitlePopupText.setText(titleText);
                }
                // Shown centered in the window of this view's root.
                titleInfoPopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            }
            // Returns false, so the long press is not marked as consumed.
            return false;
        }
    };

    private View.OnTouchListener titleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the title's normal touch handling keeps running, which is what
            // detects the long press; a lift while the popup is showing closes it.
            if (event.getAction() == MotionEvent.ACTION_UP && titleInfoPopup != null && titleInfoPopup.isShowing()) {
                titleInfoPopup.dismiss();
            }

            return false;
        }
    };

    /**
     * Built on the first long press of a non-empty title and reused afterwards.
     */
    private PopupWindow titleInfoPopup;
    private TextView actionBarTitlePopupText;

}
