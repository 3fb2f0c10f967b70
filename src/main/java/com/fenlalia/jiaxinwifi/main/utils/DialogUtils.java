/*
 * Builds and shows full-screen PopupWindow dialogs over an Activity's decor view: a looping
 * loading animation, confirm and input dialogs, one-button notices, a timed notice, a
 * caller-supplied view, and a separate download progress popup. All dialogs except the download
 * one share the static popupWindow. Each show method does nothing while that window is showing, so
 * only one is visible at a time. Each button handler dismisses the shared window before calling
 * the BtnClick_callback. The download popup lives in pd, so it can be opened, updated with byte
 * counts and closed while another dialog is up. Every show method casts its Context to Activity,
 * so callers must pass an Activity.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.log.Log;

import java.text.DecimalFormat;

public class DialogUtils {

    /**
     * Reassigned on each show call that gets past the guard, and never set back to null after
     * dismissal, so callers and guards test isShowing() rather than null.
     */
    public static PopupWindow popupWindow = null;
    /**
     * The only instance of cancel, since its constructor is private. It is attached to the
     * full-screen background view of the dismissable dialogs so a tap outside the dialog box
     * closes them without calling any callback.
     */
    public static final cancel CANCEL = new cancel();
    /**
     * Download progress popup, kept apart from popupWindow so showing, updating or hiding it never
     * passes or blocks the single-dialog guard.
     */
    public static PopupWindow pd = null;

    /**
     * Dismisses whatever popupWindow refers to when the click arrives, not the window that owns
     * the clicked view.
     */
    public static class cancel implements OnClickListener {
        private cancel() {
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }

    /**
     * onBtn1Click receives the typed text in show_edit_dialog and an empty string from every other
     * dialog. onBtn2Click takes no argument.
     */
    public interface BtnClick_callback {
        public void onBtn1Click(String msg);

        public void onBtn2Click();
    }

    /**
     * Reports only the shared dialog; a visible download popup in pd does not count.
     */
    public static boolean popIsShowing() {
        if (popupWindow != null && popupWindow.isShowing())
            return true;
        else
            return false;
    }

    /**
     * No-op when no shared dialog is up. It never touches pd, so it does not close the download
     * popup.
     */
    public static void dismiss_dialog() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * Uses the wait string resource as the title, and with outMiss false the spinner can only be
     * closed through dismiss_dialog.
     */
    public static void show_loading_dialog(Context context) {
        show_loading_dialog(context, context.getString(R.string.wait), false);
    }

    /**
     * If a shared dialog is already showing, the call is ignored, so the title of a visible
     * spinner is not updated. The content text and button row are hidden, leaving only the title
     * and the animated image.
     */
    public static void show_loading_dialog(Context context, String title_text, boolean outMiss) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            layout.findViewById(R.id.dialog_context_layout).setBackgroundResource(R.drawable.box);
            layout.findViewById(R.id.dialog_content_text).setVisibility(View.GONE);
            layout.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
            TextView title = (TextView) layout.findViewById(R.id.dialog_title_text);
            title.setText(title_text);

            ImageView img = (ImageView) layout.findViewById(R.id.dialog_loading_img);
            img.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = new AnimationDrawable();
            // Eight frames at 125 ms each give a 1000 ms cycle, and setOneShot(false) repeats it
            // until the window is dismissed.
            int idList[] = {R.drawable.loading_1, R.drawable.loading_2, R.drawable.loading_3, R.drawable.loading_4,
                    R.drawable.loading_5, R.drawable.loading_6, R.drawable.loading_7, R.drawable.loading_8, };
            for (int i = 0; i < idList.length; i++)
                animationDrawable.addFrame(context.getResources().getDrawable(idList[i]), 125);
            animationDrawable.setOneShot(false);
            img.setImageDrawable(animationDrawable);
            animationDrawable.start();

            // MATCH_PARENT on both axes makes the popup cover the whole window, and the true
            // argument makes it focusable, so it takes key and touch input from the Activity
            // beneath.
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            // With outMiss, the dialog box is made clickable so it consumes its own taps, and taps
            // on the background view reach CANCEL. The background drawable is what PopupWindow
            // relies on to close on back press on older platform versions.
            if (outMiss) {
                layout.findViewById(R.id.dialog_layout_view).setClickable(true);
                layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            // Throws ClassCastException when the Context is not an Activity, for example an
            // application context.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The title comes from the layout as inflated; only the content text is set from quit_text.
     * The left button calls onBtn1Click(""), the middle one calls onBtn2Click(), and the right one
     * only closes the dialog.
     */
    public static void show_quit_dialog(final Context context, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_content_text)).setText(R.string.quit_text);
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means popupWindow is no longer showing, so a
                    // callback that opens another dialog gets past the guard.
                    popupWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.dialog_left_btn:
                            callBack.onBtn1Click("");
                            break;
                        case R.id.dialog_middle_btn:
                            callBack.onBtn2Click();
                            break;
                        // The right button lands here and does nothing beyond the dismissal above.
                        default:
                            break;
                    }
                }
            };
            layout.findViewById(R.id.dialog_left_btn).setOnClickListener(click);
            layout.findViewById(R.id.dialog_middle_btn).setOnClickListener(click);
            layout.findViewById(R.id.dialog_right_btn).setOnClickListener(click);

            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The middle button is hidden. The left button maps to onBtn1Click("") and the right to
     * onBtn2Click(). A tap outside closes the dialog through CANCEL without calling either.
     */
    public static void show_twoButton_dialog(final Context context, String title, String content_text, String btn_1text, String btn_2text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_content_text)).setText(content_text);
            layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.dialog_left_btn:
                            callBack.onBtn1Click("");
                            break;
                        case R.id.dialog_right_btn:
                            callBack.onBtn2Click();
                            break;
                        default:
                            break;
                    }
                }
            };
            Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
            button1.setText(btn_1text);
            button1.setOnClickListener(click);
            Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
            button2.setText(btn_2text);
            button2.setOnClickListener(click);
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Same as the five-text overload, but the content is limited in height, aligned by
     * contentGravity (a Gravity constant) and scrollable.
     */
    public static void show_twoButton_dialog(final Context context, String title, String content_text, int contentGravity, String btn_1text, String btn_2text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            TextView contentTx = (TextView) layout.findViewById(R.id.dialog_content_text);
            // Ten visible lines plus ScrollingMovementMethod let longer text scroll inside the
            // TextView instead of stretching the dialog.
            contentTx.setMaxLines(10);
            contentTx.setGravity(contentGravity);
            contentTx.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentTx.setText(content_text);

            layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.dialog_left_btn:
                            callBack.onBtn1Click("");
                            break;
                        case R.id.dialog_right_btn:
                            callBack.onBtn2Click();
                            break;
                        default:
                            break;
                    }
                }
            };
            Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
            button1.setText(btn_1text);
            button1.setOnClickListener(click);
            Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
            button2.setText(btn_2text);
            button2.setOnClickListener(click);
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Unlike show_twoButton_dialog, no CANCEL listener and no background drawable are set, so only
     * the two buttons can close it.
     */
    public static void show_twoButton_noDismiss_dialog(final Context context, String title, String content_text, int contentGravity, String btn_1text, String btn_2text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            TextView contentTx = (TextView) layout.findViewById(R.id.dialog_content_text);
            contentTx.setMaxLines(10);
            contentTx.setGravity(contentGravity);
            contentTx.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentTx.setText(content_text);

            layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.dialog_left_btn:
                            callBack.onBtn1Click("");
                            break;
                        case R.id.dialog_right_btn:
                            callBack.onBtn2Click();
                            break;
                        default:
                            break;
                    }
                }
            };
            Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
            button1.setText(btn_1text);
            button1.setOnClickListener(click);
            Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
            button2.setText(btn_2text);
            button2.setOnClickListener(click);
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * The text field area is shown in place of the content text. The left button hands the typed
     * text to onBtn1Click, and the right button calls onBtn2Click().
     */
    public static void show_edit_dialog(final Context context, String title, String btn_1text, String btn_2text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            layout.findViewById(R.id.dialog_editText_layout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.dialog_content_text).setVisibility(View.GONE);
            layout.findViewById(R.id.dialog_middle_btn).setVisibility(View.GONE);

            final EditText edit = (EditText) layout.findViewById(R.id.dialog_editText);
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    switch (v.getId()) {
                        case R.id.dialog_left_btn:
                            // The text is read after the dismiss above; the EditText still holds
                            // it because the layout is only detached, not cleared.
                            callBack.onBtn1Click(edit.getText().toString());
                            break;
                        case R.id.dialog_right_btn:
                            callBack.onBtn2Click();
                            break;
                        default:
                            break;
                    }
                }
            };
            Button button1 = (Button) layout.findViewById(R.id.dialog_left_btn);
            button1.setText(btn_1text);
            button1.setOnClickListener(click);
            Button button2 = (Button) layout.findViewById(R.id.dialog_right_btn);
            button2.setText(btn_2text);
            button2.setOnClickListener(click);
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Only the middle button stays visible, with its own single-button background. Pressing it
     * closes the dialog and calls onBtn1Click(""). onBtn2Click is never called here.
     */
    public static void show_oneButton_dialog(final Context context, String title, String content_text, String btn_text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_content_text)).setText(content_text);
            layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
            Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
            button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
            button1.setText(btn_text);
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    callBack.onBtn1Click("");
                }
            });
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            layout.findViewById(R.id.dialog_bg_view).setOnClickListener(CANCEL);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same single-button dialog, but without CANCEL or a background drawable, so the button is the
     * only way out short of dismiss_dialog.
     */
    public static void show_oneButton_nodismiss_dialog(final Context context, String title, String content_text, String btn_text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_content_text)).setText(content_text);
            layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
            Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
            button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
            button1.setText(btn_text);
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    callBack.onBtn1Click("");
                }
            });
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Adds the ten-line, scrollable, gravity-aligned content of the two-button variants to the
     * non-dismissable single-button dialog.
     */
    public static void show_oneButton_nodismiss_dialog(final Context context, String title, String content_text, int contentGravity, String btn_text, final BtnClick_callback callBack) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            TextView contentTx = (TextView) layout.findViewById(R.id.dialog_content_text);
            contentTx.setMaxLines(10);
            contentTx.setGravity(contentGravity);
            contentTx.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentTx.setText(content_text);

            layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
            layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
            Button button1 = (Button) layout.findViewById(R.id.dialog_middle_btn);
            button1.setBackgroundResource(R.drawable.dialog_onebutton_bg);
            button1.setText(btn_text);
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    callBack.onBtn1Click("");
                }
            });
            layout.findViewById(R.id.dialog_layout_view).setClickable(true);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * The button row is hidden and no outside-tap handling is wired. The dialog closes after
     * dismissTime seconds or through dismiss_dialog. For example, dismissTime 3 posts the close
     * after 3 * 1000 = 3000 ms.
     */
    public static void show_autoDismiss_dialog(final Context context, String title, String text, int dismissTime) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.pop_dialog_layout, null);
            layout.findViewById(R.id.dialog_context_layout).setBackgroundResource(R.drawable.box);
            layout.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_content_text)).setText(text);

            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            final PopupWindow autoDismissWindow = popupWindow;

            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the UI thread. A dismissTime of zero or less runs the
            // close as soon as the queue allows.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Closes this dialog only, not one opened after it.
                    autoDismissWindow.dismiss();
                }
            }, dismissTime * 1000);
        }
    }

    /**
     * The caller builds the whole layout and its own listeners. outMiss only sets the background
     * drawable and wires no CANCEL, so the caller's views must close the dialog, for example
     * through dismiss_dialog.
     */
    public static void show_view_dialog(final Context context, View layout, boolean outMiss) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            if (outMiss)
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Unlike the other show methods this does not bail out when a popup is up; it closes any
     * visible download popup and replaces pd with a fresh one.
     */
    public static void show_download_dialog(Context context, String title) {
        if (pd != null && pd.isShowing())
            pd.dismiss();
        View layout = LayoutInflater.from(context).inflate(R.layout.pop_download_layout, null);
        pd = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        pd.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * Does nothing unless the download popup is showing, so updates sent before
     * show_download_dialog or after hide_loading_dialog are dropped. total_length must be
     * positive, since a zero divisor throws ArithmeticException.
     */
    public static void update_download_dialog(final int now_length, final int total_length) {
        if (pd != null && pd.isShowing()) {
            // The long cast stops now_length * 100 from overflowing an int: 30,000,000 * 100 would
            // exceed 2^31 - 1. As a worked case, now 5,242,880 of total 10,485,760 gives
            // 524,288,000 / 10,485,760 = 50 percent.
            int pers = (int) ((long) now_length * 100 / total_length);
            // The total is shown in mebibytes with at most two decimals. For 1,572,864 bytes this
            // is 1.5, and the label reads 1.5MB.
            double tlenght = total_length / (1024.0 * 1024);
            DecimalFormat df = new DecimalFormat(".##");

            View layout = pd.getContentView();
            ProgressBar bar = (ProgressBar) layout.findViewById(R.id.dialog_progress);
            bar.setProgress(pers);
            TextView text1 = (TextView) layout.findViewById(R.id.dialog_progress_text1);
            text1.setText(pers + "");
            TextView text2 = (TextView) layout.findViewById(R.id.dialog_progress_text2);
            text2.setText(df.format(tlenght) + "MB");

            // Logs every update at error level through the app's Log class, once per call.
            Log.e("Progress", "now_length:" + now_length + ",total_length:" + total_length + ",Progress:" + pers);
        }

    }

    /**
     * Closes the download popup in pd, not the loading spinner, which lives in popupWindow and is
     * closed by dismiss_dialog.
     */
    public static void hide_loading_dialog() {
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

}
