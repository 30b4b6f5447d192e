/*
 * Builds one reusable confirmation/notice dialog whose look and click behaviour are chosen by an
 * integer type. A constructor stores the texts and the type, the caller registers one of two
 * callback interfaces, and onCreate inflates a single layout that holds every variant panel, shows
 * the panel matching the type and hides the others. Button clicks go through one shared inner
 * listener that dispatches on the clicked view's id to the registered callback. Types 4, 5 and 9
 * report to ClickListenerInterface2 and hand over the reason EditText; the other button types
 * report to ClickListenerInterface.
 */
package com.health.zc.commonlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.zc.commonlibrary.R;

/**
 * The dialog never dismisses itself when a button is clicked; closing is left to the callback,
 * except for the close icon in HINT_TYPE.
 */
public class CommonDialog extends Dialog {


    /**
     * Kept separately from the Dialog's own context because onCreate inflates with it and
     * setDialogWidth reads the screen size from it.
     */
    private Context context;
    private String title;
    private String content1;
    private String content2;
    private String content;
    private String confirmButtonText;
    private String cancelButtonText;
    private ClickListenerInterface clickListenerInterface;
    private ClickListenerInterface2 clickListenerInterface2;
    /**
     * Selects the panel built in onCreate; a value matching none of the constants below leaves the
     * inflated layout untouched and wires no listeners, though the width is still applied.
     */
    private int type;
    /**
     * Filled only by the constructor that takes a String hint; otherwise it stays null and
     * setHint(null) is what the reason field receives.
     */
    private String hint;
    /**
     * Filled only by the boolean constructor; every other constructor leaves it false, so
     * AGREE_TO_SIGN and REFUSE_TO_SIGN then hide the reason field.
     */
    private boolean hasReason;

    /**
     * The values are compared with == in onCreate, so each must stay distinct; note REFUSE_TO_SIGN
     * is 4 and AGREE_TO_SIGN is 5.
     */
    public static final int CONFIRM_TYPE = 1;
    public static final int HINT_TYPE = 2;
    public static final int CONFIRM_WITH_CONTENT_TYPE = 3;
    public static final int AGREE_TO_SIGN = 5;
    public static final int REFUSE_TO_SIGN = 4;
    public static final int EDU= 6;
    public static final int Performance= 7;
    public static final int JUST_ONLY_SHOW_CONFIRM_BUTTON= 8;
    public static final int hasEdit= 9;


    /**
     * Sets no button labels, so it fits the types that either use no button text (HINT_TYPE, EDU,
     * Performance, JUST_ONLY_SHOW_CONFIRM_BUTTON) or accept null labels.
     */
    public CommonDialog(Context context, String title, String content, int type) {
        super(context);
        this.context = context;
        this.type = type;
        this.title = title;
        this.content = content;
    }

    /**
     * Leaves content null, so it fits types that show only a title and buttons, such as
     * CONFIRM_TYPE or the sign types without a reason field.
     */
    public CommonDialog(Context context, String title, String confirmButtonText, String cancelButtonText, int type) {
        super(context);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
        this.type = type;
    }

    /**
     * Needed for CONFIRM_WITH_CONTENT_TYPE, the one type that shows title, content and both
     * labelled buttons together.
     */
    public CommonDialog(Context context, String title, String content, String confirmButtonText, String cancelButtonText, int type) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
        this.type = type;
    }

    /**
     * Lets AGREE_TO_SIGN or REFUSE_TO_SIGN show the reason field; hint stays null here.
     */
    public CommonDialog(Context context, String title, String confirmButtonText, String cancelButtonText, int type,boolean hasReason) {
        super(context);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
        this.type = type;
        this.hasReason = hasReason;
    }
    /**
     * hasReason stays false here, so this suits hasEdit, which always shows the reason field and
     * applies this hint.
     */
    public CommonDialog(Context context, String title, String confirmButtonText, String cancelButtonText, int type,String hint) {
        super(context);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
        this.type = type;
        this.hint = hint;
    }


    /**
     * Must be set before a button is clicked for every button type except 4, 5 and 9, because
     * ClickListener calls it without a null check.
     */
    public void setOnClickListener(ClickListenerInterface clickListener) {
        this.clickListenerInterface = clickListener;
    }


    /**
     * Required for AGREE_TO_SIGN, REFUSE_TO_SIGN and hasEdit, whose buttons call this listener
     * unchecked.
     */
    public void setOnClickListener(ClickListenerInterface2 clickListener) {
        this.clickListenerInterface2 = clickListener;
    }

    /**
     * Runs once when the dialog is first shown, so fields changed after show() are not reflected;
     * each branch sets all eight panels' visibility so only one shows whatever the layout's
     * defaults are.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then set as content, so the dialog window alone decides
        // the size, which setDialogWidth fixes afterwards.
        View view = inflater.inflate(R.layout.common_ensure_dialog_layout, null);
        setContentView(view);


        if(type==CONFIRM_TYPE){
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            // Each button gets its own ClickListener instance; they share no state and route only
            // by the clicked view's id.
            findViewById(R.id.cancel_text_view).setOnClickListener(new ClickListener());
            findViewById(R.id.confirm_text_view).setOnClickListener(new ClickListener());


            TextView ensureTitleTextView = (TextView) findViewById(R.id.ensure_title_text_view);
            ensureTitleTextView.setText(title);

            TextView cancelTextView = (TextView) findViewById(R.id.cancel_text_view);
            TextView confirmTextView = (TextView) findViewById(R.id.confirm_text_view);

            cancelTextView.setText(cancelButtonText);
            confirmTextView.setText(confirmButtonText);

        }else if (type==HINT_TYPE){
            // Shows title and content with no buttons; the only way out in this type is the close
            // icon or the Dialog's default back-key cancel.
            findViewById(R.id.hint_title_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.content_text_view).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            TextView hintTitleTextView = (TextView) findViewById(R.id.hint_title_text_view);
            hintTitleTextView.setText(title);
            TextView contentTextView = (TextView) findViewById(R.id.content_text_view);
            contentTextView.setText(content);

            ImageView hintCancelImageView = (ImageView) findViewById(R.id.cancel_image_view);
            // cancel() dismisses the dialog and fires any OnCancelListener registered on the
            // Dialog, not the click interfaces.
            hintCancelImageView.setOnClickListener(v -> cancel());


        }else if (type==CONFIRM_WITH_CONTENT_TYPE){
            // Uses its own title, content and button views rather than the CONFIRM_TYPE ones, so
            // ClickListener has a separate id pair for it.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            TextView titleWithContent = (TextView) findViewById(R.id.ensure_title_with_content_text_view);
            titleWithContent.setText(title);
            TextView contentTextView = (TextView) findViewById(R.id.confirm_with_content_content_text_view);
            contentTextView.setText(content);

            TextView cancelTextView = (TextView) findViewById(R.id.cancel_with_content_text_view);
            TextView confirmTextView = (TextView) findViewById(R.id.confirm_with_content_text_view);
            cancelTextView.setOnClickListener(new ClickListener());
            confirmTextView.setOnClickListener(new ClickListener());

             cancelTextView.setText(cancelButtonText);
            confirmTextView.setText(confirmButtonText);

        }else if (type==AGREE_TO_SIGN){
            // Shares confirm_layout_2 with REFUSE_TO_SIGN and hasEdit, so all three route clicks
            // to clickListenerInterface2.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            findViewById(R.id.cancel_text_view_2).setOnClickListener(new ClickListener());
            findViewById(R.id.confirm_text_view_2).setOnClickListener(new ClickListener());

            TextView ensureTitleTextView = (TextView) findViewById(R.id.tv_ensure_title);
            ensureTitleTextView.setText(title);

            EditText et_reason = findViewById(R.id.et_reason);
            // The field is shown only when the boolean constructor passed true.
            et_reason.setVisibility(hasReason?View.VISIBLE:View.GONE);
            // The hint is null unless the String-hint constructor was used, and that constructor
            // leaves hasReason false.
            et_reason.setHint(hint);

            TextView cancelTextView = (TextView) findViewById(R.id.cancel_text_view_2);
            TextView confirmTextView = (TextView) findViewById(R.id.confirm_text_view_2);

            cancelTextView.setText(cancelButtonText);
            confirmTextView.setText(confirmButtonText);

        }else if (type==REFUSE_TO_SIGN){
            // Same panel as AGREE_TO_SIGN but no hint is applied, so the reason field keeps
            // whatever hint the layout defines.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            findViewById(R.id.cancel_text_view_2).setOnClickListener(new ClickListener());
            findViewById(R.id.confirm_text_view_2).setOnClickListener(new ClickListener());

            TextView ensureTitleTextView = (TextView) findViewById(R.id.tv_ensure_title);
            ensureTitleTextView.setText(title);

            EditText et_reason = findViewById(R.id.et_reason);
            // Even when hidden, the EditText is still passed to doConfirm on confirm, so callers
            // should check its visibility or text.
            et_reason.setVisibility(hasReason?View.VISIBLE:View.GONE);

            TextView cancelTextView = (TextView) findViewById(R.id.cancel_text_view_2);
            TextView confirmTextView = (TextView) findViewById(R.id.confirm_text_view_2);

            cancelTextView.setText(cancelButtonText);
            confirmTextView.setText(confirmButtonText);

        }else if (type==EDU){
            // Reuses title as the text of tv_person and content as tv_content; the button labels
            // come from the layout since no label is set here.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout3).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            findViewById(R.id.cancel_text_view3).setOnClickListener(new ClickListener());
            findViewById(R.id.confirm_text_view3).setOnClickListener(new ClickListener());

            TextView  tv_person= (TextView) findViewById(R.id.tv_person);
            TextView  tv_content= (TextView) findViewById(R.id.tv_content);
            tv_person.setText(title);
            tv_content.setText(content);


        }else if (type==Performance){
            // Only content is shown; the title and button label fields are ignored in this type.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            findViewById(R.id.cancel_text_view4).setOnClickListener(new ClickListener());
            findViewById(R.id.confirm_text_view4).setOnClickListener(new ClickListener());

            TextView  tv_content= (TextView) findViewById(R.id.tv_content4);
            tv_content.setText(content);


        }else if (type==JUST_ONLY_SHOW_CONFIRM_BUTTON){
            // A single-button notice; tapping it reaches only doConfirm, so the callback must
            // close the dialog itself.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.VISIBLE);

            TextView confirmTextView = (TextView) findViewById(R.id.confirm_text_view5);
            confirmTextView.setOnClickListener(new ClickListener());

            // A fixed label that overrides confirmButtonText for this type.
            confirmTextView.setText("知道了");

            TextView contentTextView = (TextView) findViewById(R.id.tv_content_5);
            contentTextView.setText(content);

        }else if (type==hasEdit){
            // Same panel and callback as the sign types, but the reason field is always visible
            // regardless of hasReason, and the hint is applied.
            findViewById(R.id.hint_title_layout).setVisibility(View.GONE);
            findViewById(R.id.content_text_view).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout_2).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_layout3).setVisibility(View.GONE);
            findViewById(R.id.confirm_layout4).setVisibility(View.GONE);
            findViewById(R.id.confirm_with_content_layout).setVisibility(View.GONE);
            findViewById(R.id.only_show_confirm_button_layout4).setVisibility(View.GONE);

            findViewById(R.id.cancel_text_view_2).setOnClickListener(new ClickListener());
            findViewById(R.id.confirm_text_view_2).setOnClickListener(new ClickListener());

            TextView ensureTitleTextView = (TextView) findViewById(R.id.tv_ensure_title);
            ensureTitleTextView.setText(title);

            EditText et_reason = findViewById(R.id.et_reason);
            et_reason.setVisibility(View.VISIBLE);
            et_reason.setHint(hint);

            TextView cancelTextView = (TextView) findViewById(R.id.cancel_text_view_2);
            TextView confirmTextView = (TextView) findViewById(R.id.confirm_text_view_2);

            cancelTextView.setText(cancelButtonText);
            confirmTextView.setText(confirmButtonText);

        }

        // Called after the content view is set so the window width applies to the chosen panel.
        setDialogWidth();
    }

    private void  setDialogWidth(){
        Window dialogWindow = getWindow();
        // A transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//设置window背景
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 90% of the screen width, truncated; on a 1080-pixel-wide screen it becomes
        // (int)(1080 × 0.9) = 972 pixels, and height stays as the window had it.
        lp.width = (int) (d.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Shared click dispatcher for every button panel; it closes nothing, it only forwards to the
     * registered callback.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The id blocks are independent ifs, not one chain, but the ids differ, so at most one
            // callback fires per click.
            int i = v.getId();
            if (i == R.id.cancel_text_view) {
                clickListenerInterface.doCancel();

            }else if (i == R.id.confirm_text_view) {
                clickListenerInterface.doConfirm();

            }


            if (i == R.id.cancel_with_content_text_view) {
                clickListenerInterface.doCancel();

            }else if (i == R.id.confirm_with_content_text_view) {
                clickListenerInterface.doConfirm();

            }

            // These ids belong to the panel used by AGREE_TO_SIGN, REFUSE_TO_SIGN and hasEdit,
            // hence the second interface.
            if (i == R.id.cancel_text_view_2) {
                clickListenerInterface2.doCancel();

            }else if (i == R.id.confirm_text_view_2) {
                // Looks the reason field up again at click time and hands over the view itself, so
                // the callback reads the typed text and may also change it.
                clickListenerInterface2.doConfirm((EditText) findViewById(R.id.et_reason));

            }

            if (i == R.id.cancel_text_view3) {
                clickListenerInterface.doCancel();

            }else if (i == R.id.confirm_text_view3) {
                clickListenerInterface.doConfirm();

            }
            if (i == R.id.cancel_text_view4) {
                clickListenerInterface.doCancel();

            }else if (i == R.id.confirm_text_view4) {
                clickListenerInterface.doConfirm();

            }

            // The single-button panel has no cancel id, so only confirm is routed here.
            if (i == R.id.confirm_text_view5) {
                clickListenerInterface.doConfirm();

            }

        }
    }

    /**
     * Callback for button types 1, 3, 6, 7 and 8; type 8 only ever invokes doConfirm.
     */
    public interface ClickListenerInterface {

        public void doCancel();

        public void doConfirm();
    }

    /**
     * Callback for the panel with the reason field; doConfirm receives that EditText so the caller
     * can read the entered reason.
     */
    public interface ClickListenerInterface2 {

        public void doCancel();

        public void doConfirm(EditText et_reason);
    }
}
