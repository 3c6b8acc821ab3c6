/*
 * Wraps one AlertDialog built from a custom message layout, so callers can fill in a title, body
 * text, icon, an optional text-input row and two buttons, then show it. The constructor builds the
 * dialog once and keeps references to its child views. The setters then change those views or the
 * dialog, so settings can be applied before or after showing. show() posts to the main looper,
 * while show(Boolean) shows at once and can add a spinning loader that dismisses the dialog after
 * seven seconds. The negative button cancels the dialog by default until setNegativeClickListener
 * replaces that action.
 */
package com.bribero.pakistan.ffa.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;

public class VertexDilog {
    private Activity activity;
    private View view;

    private LinearLayout input_layout;
    private TextView txt_title;
    private TextView txt_body;
    private ImageView dialog_pic;
    private TextView input_title;
    private EditText input_view;
    private Button positiveButton;
    private Button negativeButton;
    private AlertDialog.Builder adb;
    private AlertDialog alert;
    /**
     * Obtained once in the constructor and used only by hidekeyboard().
     */
    InputMethodManager inputMethodManager;

    /**
     * Builds the non-cancelable dialog around the inflated layout with the Holo light theme, then
     * looks up the views by id. The layout must contain every id used here, or later calls on
     * these fields fail.
     */
    public VertexDilog(Activity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        adb = new AlertDialog.Builder(this.activity, AlertDialog.THEME_HOLO_LIGHT);
        // Inflated with no parent because setView makes the dialog supply the container.
        view = activity.getLayoutInflater().inflate(R.layout._dialog_message_view, null);
        adb.setCancelable(false);
        adb.setView(view);
        adb.setInverseBackgroundForced(true);
        alert = adb.create();
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_body = (TextView) view.findViewById(R.id.txt_body);
        input_title =(TextView) view.findViewById(R.id.input_title);
        dialog_pic =   (ImageView) view.findViewById(R.id.dialog_pic);
        input_layout = (LinearLayout) view.findViewById(R.id.input_layout);
        positiveButton = (Button) view.findViewById(R.id.button1);
        negativeButton = (Button) view.findViewById(R.id.button2);
        input_view  = (EditText) view.findViewById(R.id.input_view);

        // Default negative action. Posting the cancel to the main looper defers it until the
        // current click has been handled.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alert.cancel();
                    }
                });
            }
        });


    }

    /**
     * Disables both buttons but leaves their visibility as it is.
     */
    public void setButtonDisable(){
        positiveButton.setEnabled(false);
        negativeButton.setEnabled(false);
    }
    /**
     * Requires the activity to have a focused view, because the window token comes from
     * getCurrentFocus().
     */
    public void hidekeyboard(){
        inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sets visibility first, then the caption, but only when msg is non-null, so passing null
     * keeps the current text. The listener is always replaced, and passing null leaves the button
     * with no click action.
     */
    public void set(Boolean showPositive, String msg, View.OnClickListener positive){
         setPositiveShow(showPositive);
        if(msg !=null){
            setPositiveCaption(msg);
        }
        setPositiveClickListener(positive);
    }

    /**
     * Shows or hides the input row, puts msg into the editable field as its starting text, and
     * puts title into the label above it.
     */
    public void set(Boolean showInput, String title, String msg){
        setInputShow(showInput);
        setInputValue(msg);
        setInputCaption(title);
    }

    /**
     * Sets title and body and always hides the input row, which undoes an earlier set(true, ...).
     */
    public void set(String title, String message){
        setTitle(title);
        setInputShow(false);
        setMessage(message);
    }
    /**
     * Same as the String form, but the body keeps the styling carried by the Spanned text.
     */
    public void set(String title, Spanned message){
        setTitle(title);
        setInputShow(false);
        setMessage(message);
    }
    public void setCancelable(Boolean cancelable){
        // The dialog is already created from adb, so the setting goes to the dialog itself.
        alert.setCancelable(cancelable);
    }
    /**
     * Cancels immediately on the calling thread, unlike the negative button's default action,
     * which posts the cancel.
     */
    public void cancel(){
        alert.cancel();
    }
    /**
     * Queues the show on the main looper so it can be called from any thread; the dialog appears
     * only after the current main-thread work finishes.
     */
    public void show(){

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // A BadTokenException means the activity's window can no longer host a dialog, and
                // the show is then dropped without error.
                try {
                    alert.show();
                }catch(WindowManager.BadTokenException e){}
            }
        };
        mainHandler.post(myRunnable);
    }
    /**
     * Shows on the calling thread without posting, so it must run on the UI thread. With loading
     * true, it reveals the loadingImage view, spins it with the rotate360 animation and schedules
     * a dismiss after 7000 ms.
     */
    public void show(Boolean loading) {
        alert.show();
        if(loading){
            ImageView cImg = (ImageView) view.findViewById(R.id.loadingImage);
            cImg.setVisibility(view.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate360);
            cImg.startAnimation(anim);

            // new Handler() binds to the calling thread's looper, so the delayed dismiss runs on
            // the same thread that called show.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    alert.dismiss();
                }
            }, 7000);
        }
    }
    /**
     * Returns the field's current text, which starts as whatever setInputValue or set(Boolean,
     * String, String) put there.
     */
    public  String getInputValue(){
        return input_view.getText().toString();
    }
    public void setInputShow(Boolean show){
        if(show){
            input_layout.setVisibility(View.VISIBLE);
        }else{
            input_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes android.text.InputType flags, e.g. InputType.TYPE_CLASS_NUMBER to bring up a numeric
     * keypad.
     */
    public void setInputKeyBoard(int keyboard){
        input_view.setInputType(keyboard);
    }

    public void setInputCaption(String inputCaption){
        input_title.setText(inputCaption);
    }

    public void setInputValue(String Value){
        input_view.setText(Value);
    }

    public void setTitle(String title){
        txt_title.setText(title);
    }

    public void setMessage(String message){
        txt_body.setText(message);
    }
    public void setMessage(Spanned message){
        txt_body.setText(message);
    }

    /**
     * The positive button has no listener until this method or set(Boolean, String,
     * OnClickListener) is called. It is a plain view button, so the listener must dismiss the
     * dialog itself if that is wanted.
     */
    public void setPositiveClickListener(View.OnClickListener listener){
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveCaption(String caption){
        positiveButton.setText(caption);
    }

    public void setPositiveShow(Boolean show){
        if(show){
            positiveButton.setVisibility(View.VISIBLE);
        }else{
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the default cancel action installed by the constructor, so the new listener must
     * close the dialog itself if needed.
     */
    public void setNegativeClickListener(View.OnClickListener listener){
        negativeButton.setOnClickListener(listener);
    }
    public void setNegativeCaption(String caption){
        negativeButton.setText(caption);
    }
    public void setNegativeShow(Boolean show){
        if(show){
            negativeButton.setVisibility(View.VISIBLE);
        }else{
            negativeButton.setVisibility(View.GONE);
        }
    }
    /**
     * All three setIcon forms write to the same ImageView, so the last call wins.
     */
    public void setIcon(Bitmap icon){
        dialog_pic.setImageBitmap(icon);
    }

    public void setIcon(Drawable icon){
        dialog_pic.setImageDrawable(icon);
    }

    public void setIcon(int icon){
        dialog_pic.setImageResource(icon);
    }

}
