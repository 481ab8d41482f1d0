/*
 * Static entry points that the game engine calls to reach Android features. These include
 * rendering text into raw pixel buffers, a loading overlay, modal dialogs, sharing, store pages,
 * subscription checks, notification tokens, clipboard and launch-link reading, and device queries.
 * Most results are not returned but written to public static fields that the caller polls:
 * GenTexture* after a text render, SystemPopupWaiting/Result/Input after a dialog,
 * CheckingSubscription/SubscriptionResult after a billing check, and
 * NotificationTokenDone/NotificationToken after a token request. The three text renderers share
 * getTypeface and getNextPowerOfTwo and all overwrite the same GenTexture fields, so the caller
 * must read those fields before starting another render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class AndroidImpl {
    /**
     * Billing client created on the first CheckSubscription call and reused afterwards, so its
     * connection is started only once.
     */
    public static BillingClient bc;
    public static BillingListener bl;

    /**
     * Pixels of the most recent text render, copied from an ARGB_8888 bitmap: four bytes per
     * pixel, row by row, GenTextureWidth pixels per row, drawn vertically flipped.
     */
    public static byte[] GenTexture;
    /**
     * Bitmap size in pixels, each a power of two between 1 and 512 as returned by
     * getNextPowerOfTwo.
     */
    public static int GenTextureWidth;
    public static int GenTextureHeight;
    /**
     * Size of the area the text layout actually occupies inside the bitmap; it is usually smaller
     * than the bitmap, but can exceed it when the 512 cap has cut the bitmap down.
     */
    public static int GenTextureRWidth;
    public static int GenTextureRHeight;

    /**
     * SystemPopup sets this to true before the dialog exists, and any button or dismissal sets it
     * back to false, so the caller polls it to learn when the dialog has closed.
     */
    public static boolean SystemPopupWaiting;
    /**
     * Holds 1 for the positive button, 2 for the third choice and 3 for the extra button; it stays
     * 0 for cancel, dismissal or the subscription-center button.
     */
    public static int SystemPopupResult;
    public static String SystemPopupInput = "";
    /**
     * Both are filled by GetSchemaUrl and keep their previous value when it finds nothing new.
     */
    public static String ClipboardUrl = "";
    public static String SchemaUrl = "";
    /**
     * Queue of pending notification strings; GetNotificationsAndClear takes all of them and
     * empties it.
     */
    public static ArrayList<String> _Notifications = new ArrayList<String>();

    public static String NotificationToken;
    public static boolean NotificationTokenDone;
    /**
     * True while a subscription check is in flight; CheckSubscription ignores new calls until one
     * of the billing callbacks clears it.
     */
    public static boolean CheckingSubscription;
    public static boolean SubscriptionResult;
    /**
     * Makes sure FirebaseApp.initializeApp runs at most once per process, however often the token
     * is requested.
     */
    private static boolean FBaseInited;

    /**
     * The inflated loading screen, kept so that later calls only update it instead of adding a
     * second copy to the content view.
     */
    private static View loadingView;

    /**
     * Shows the overlay when progress is above zero, scaling progress from 0..1 to a 0..100 bar
     * value (0.375 rounds to 38); zero or a negative value hides it. All view work is posted to
     * the UI thread, so the call returns before anything changes on screen.
     */
    public static void ShowLoadingPage(float progress, String title)
    {
        final Activity activity=UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflate and attach once; after that, the activity-level lookups below find the
                // views already in the content view.
                if(loadingView==null){
                    loadingView=View.inflate(activity,R.layout.loadingscreen,null);
                    activity.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                }
                FrameLayout overlay=activity.findViewById(R.id.loadingoverlay);
                if(progress>0f){
                    TextView text = activity.findViewById(R.id.loadingtext);
                    ProgressBar bar = activity.findViewById(R.id.progress);
                    text.setText(title);
                    bar.setProgress(Math.round(progress*100));
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setActivated(true);
                    // Raises the overlay above its sibling views and asks for a redraw, so it
                    // covers whatever was drawn before.
                    overlay.bringToFront();
                    overlay.postInvalidate();
                }
                else{
                    overlay.setVisibility(View.GONE);
                    overlay.postInvalidate();
                }
            }
        });
    }

        /**
         * Returns the smallest power of two at least ceil(f), clamped to 1..512. Subtracting one
         * and OR-ing shifted copies sets every bit below the highest one, and adding one then
         * rounds up. For example, 100.2 gives 101 minus 1 = 100, which smears to 127 and returns
         * 128; 64 stays 64; 0 gives -1, then 0, then 1; 600 gives 1024, which is capped to 512.
         */
        private static int getNextPowerOfTwo(float f) {
            int n = (int)Math.ceil(f) - 1;
            n |= n >> 1;
            n |= n >> 2;
            n |= n >> 4;
            n |= n >> 8;
            n |= n >> 16;
            n = n + 1;
            if(n<=0)
                return 1;
            if(n<=512)
                return n;
            else
                return 512;
        }

        /**
         * Maps a font name to a bundled font resource. An unknown name makes hashMap.get return
         * null, unboxing that into the int throws, and the catch leads to the default typeface, so
         * the method never returns null. The map is rebuilt on every call.
         */
        private static Typeface getTypeface(String fontName)
        {
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>()
            {
                {
                    put("Futura-CondensedMedium", R.font.sairaextracondensed_semibold);
                    put("AmericanTypewriter-CondensedBold", R.font.specialelite_regular);
                    put("MarkerFelt-Wide", R.font.permanentmarker_regular);
                    put("DINCondensed-Bold", R.font.sairaextracondensed_semibold);
                    put("Copperplate-Bold", R.font.anton_regular);
                    put("ArialRoundedMTBold", R.font.acme_regular);
                    put("AvenirNextCondensed-Bold", R.font.anton_regular);
                    put("AvenirNextCondensed-BoldItalic", R.font.anton_regular);
                }
            };

            Typeface tf = null;

            try {
                int resId = hashMap.get(fontName);
                tf = ResourcesCompat.getFont(App.getContext(), resId);
            } catch (Exception e) {
            }

            if (tf == null)
                tf = Typeface.defaultFromStyle(Typeface.NORMAL);

            return tf;
        }

        /**
         * Renders text at size 32 in one colour, with r, g and b given in 0..1 and scaled to
         * 0..255 (0.5 rounds to 128). The text is drawn from the top-left corner of a power-of-two
         * bitmap whose unused area stays transparent.
         */
        public static void GetTextTexture(String text, String fontName, float r, float g, float b)
        {
            TextPaint textPaint = new TextPaint();
            float textSize = 32;

            Typeface tf = getTypeface(fontName);
            if(tf!=null)
                textPaint.setTypeface(tf);

            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setAlpha(255);
            textPaint.setColor(Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));

            // The layout width is the widest line's natural width, so lines break only at explicit
            // newlines and never wrap on their own.
            float width = Layout.getDesiredWidth(text, textPaint);
            android.text.Layout.Alignment alignment=android.text.Layout.Alignment.ALIGN_CENTER;
            StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) Math.ceil(width), alignment, 1, 0, true);

            Bitmap bitmap = Bitmap.createBitmap(getNextPowerOfTwo(staticLayout.getWidth()), getNextPowerOfTwo(staticLayout.getHeight()), Bitmap.Config.ARGB_8888);

            // The reported height adds the top and bottom padding to the layout height, and
            // GenTextureRHeight below is its ceiling.
            float realheight=staticLayout.getHeight()+staticLayout.getTopPadding()+staticLayout.getBottomPadding();
            Canvas canvas = new Canvas(bitmap);
            // Moving the origin down and then mirroring with scale(1, -1) draws the layout upside
            // down, so the first rows of the buffer hold the bottom of the text. For example, with
            // height 40 and bottom padding 4, layout row 0 lands on canvas row 44.
            canvas.translate(0, staticLayout.getHeight()+staticLayout.getBottomPadding());
            canvas.scale(1, -1);
            staticLayout.draw(canvas);

            // The buffer holds exactly width × height × 4 bytes (32768 for a 128×64 bitmap), and
            // its backing array is what GenTexture exposes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            GenTexture = buffer.array();
            GenTextureWidth = bitmap.getWidth();
            GenTextureHeight = bitmap.getHeight();
            GenTextureRWidth = staticLayout.getWidth();
            GenTextureRHeight = (int)Math.ceil(realheight);

            // copyPixelsToBuffer has already copied the pixels into the array, so the bitmap's
            // memory can be released right away.
            bitmap.recycle();
        }

        /**
         * Splits text1 at character index c1: the first part uses size 32 with colour 1, and the
         * rest uses size 32×fontSize2 with colour 2. c1 must lie between 0 and the text length, or
         * substring throws. For example, text "x2" with c1 = 1 renders "x" and "2" with different
         * styles.
         */
        public static void GetTextTexture2(String text1, String fontName, float r1, float g1, float b1, float r2, float g2, float b2, float fontSize2, int c1)
        {
            TextPaint textPaint1 = new TextPaint();
            float textSize = 32;

            Typeface tf = getTypeface(fontName);
            if(tf!=null)
                textPaint1.setTypeface(tf);

            textPaint1.setTextSize(textSize);
            textPaint1.setAntiAlias(true);
            textPaint1.setAlpha(255);
            textPaint1.setColor(Color.rgb(Math.round(r1 * 255), Math.round(g1 * 255), Math.round(b1 * 255)));

            TextPaint textPaint2 = new TextPaint();
            if(tf!=null)
                textPaint2.setTypeface(tf);

            textPaint2.setTextSize(textSize*fontSize2);
            textPaint2.setAntiAlias(true);
            textPaint2.setAlpha(255);
            textPaint2.setColor(Color.rgb(Math.round(r2 * 255), Math.round(g2 * 255), Math.round(b2 * 255)));

            android.text.Layout.Alignment alignment=android.text.Layout.Alignment.ALIGN_CENTER;

            String part1=text1.substring(0,c1);
            String part2=text1.substring(c1);

            float width1 = Layout.getDesiredWidth(part1, textPaint1);
            float width2 = Layout.getDesiredWidth(part2, textPaint2);
            // Unlike GetTextTexture, these layouts are built without extra font padding and the
            // reported height has no padding added.
            StaticLayout staticLayout1 = new StaticLayout(part1, textPaint1, (int)Math.ceil(width1), alignment, 1, 0, false);
            StaticLayout staticLayout2 = new StaticLayout(part2, textPaint2, (int)Math.ceil(width2), alignment, 1, 0, false);

            Bitmap bitmap;

            // If either part contains a newline, the two layouts share one origin and the bitmap
            // covers the larger width and height; otherwise they sit side by side and the bitmap
            // covers the sum of their widths.
            if(part1.contains("\n")||part2.contains("\n"))
                bitmap = Bitmap.createBitmap(getNextPowerOfTwo(Math.max(staticLayout1.getWidth(), staticLayout2.getWidth())), getNextPowerOfTwo(Math.max(staticLayout1.getHeight(), staticLayout2.getHeight())), Bitmap.Config.ARGB_8888);
            else
                bitmap = Bitmap.createBitmap(getNextPowerOfTwo(staticLayout1.getWidth() + staticLayout2.getWidth()), getNextPowerOfTwo(Math.max(staticLayout1.getHeight(), staticLayout2.getHeight())), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            if(part1.contains("\n")||part2.contains("\n"))
            {
                canvas.translate(0, Math.max(staticLayout1.getHeight(), staticLayout2.getHeight()));
                canvas.scale(1, -1);
                staticLayout1.draw(canvas);
                // A zero translation, so the second part is drawn over the first at the same
                // origin.
                canvas.translate(0, 0);
                staticLayout2.draw(canvas);
            }
            else
            {
                canvas.translate(0, Math.max(staticLayout1.getHeight(), staticLayout2.getHeight()));
                canvas.scale(1, -1);
                staticLayout1.draw(canvas);
                // In the mirrored canvas, this moves part2 right by part1's width and vertically
                // by the height difference so that the bottoms of both layouts line up. For
                // example, with heights 40 and 60 the shift is -20, and both bottoms end at layout
                // row 40.
                canvas.translate(staticLayout1.getWidth(), staticLayout1.getHeight() - staticLayout2.getHeight());
                staticLayout2.draw(canvas);
            }

            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            GenTexture = buffer.array();
            GenTextureWidth = bitmap.getWidth();
            GenTextureHeight = bitmap.getHeight();
            // The reported size uses the same overlay/side-by-side choice as the bitmap size
            // above.
            if(part1.contains("\n")||part2.contains("\n"))
            {
                GenTextureRWidth = Math.max(staticLayout1.getWidth(),staticLayout2.getWidth());
                GenTextureRHeight = Math.max(staticLayout1.getHeight(),staticLayout2.getHeight());
            }
            else
            {
                GenTextureRWidth = staticLayout1.getWidth() + staticLayout2.getWidth();
                GenTextureRHeight = Math.max(staticLayout1.getHeight(), staticLayout2.getHeight());
            }

            bitmap.recycle();
        }

        /**
         * Wraps text to lines of exactly maxWidth pixels, centred. The reported width is therefore
         * maxWidth itself rather than the width of the longest line, and the height grows with the
         * number of lines. fontSize scales the base size of 32, as fontSize2 does in GetTextTexture2.
         */
        public static void GetTextTextureBox(String text, float fontSize, int maxWidth, int maxHeight, String fontName, float r, float g, float b)
        {
            TextPaint textPaint = new TextPaint();
            float textSize = 32;

            Typeface tf = getTypeface(fontName);
            if(tf!=null)
                textPaint.setTypeface(tf);

            textPaint.setTextSize(textSize*fontSize);
            textPaint.setAntiAlias(true);
            textPaint.setAlpha(255);
            textPaint.setColor(Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));

            android.text.Layout.Alignment alignment=android.text.Layout.Alignment.ALIGN_CENTER;
            // The layout is given maxWidth as its width, so long lines wrap inside it and each
            // line is centred within that width.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, maxWidth, alignment, 1, 0, false);

            Bitmap bitmap = Bitmap.createBitmap(getNextPowerOfTwo(staticLayout.getWidth()), getNextPowerOfTwo(staticLayout.getHeight()), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The same vertical flip as GetTextTexture, but based on the plain layout height with
            // no padding added.
            canvas.translate(0, staticLayout.getHeight());
            canvas.scale(1, -1);
            staticLayout.draw(canvas);

            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            GenTexture = buffer.array();
            GenTextureWidth = bitmap.getWidth();
            GenTextureHeight = bitmap.getHeight();
            GenTextureRWidth = staticLayout.getWidth();
            GenTextureRHeight = staticLayout.getHeight();

            bitmap.recycle();
        }

    /**
     * Builds a fresh button that copies the text colours, typeface, background, padding and pixel
     * text size of an existing dialog button, so the extra dialog action looks like the built-in
     * ones. getTextSize is in pixels, which is why COMPLEX_UNIT_PX is used to apply it.
     */
    public static Button copyDialogButtonStyle(Context context, Button dialogButton, String newText)
    {
        Button newButton = new Button(context);
        newButton.setText(newText);
        newButton.setTextColor(dialogButton.getTextColors());
        newButton.setTypeface(dialogButton.getTypeface());
        newButton.setBackground(dialogButton.getBackground());
        newButton.setAllCaps(true);
        newButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,dialogButton.getTextSize());
        newButton.setPadding(dialogButton.getPaddingLeft(),dialogButton.getPaddingTop(),dialogButton.getPaddingRight(),dialogButton.getPaddingBottom());

        return newButton;
    }


        /**
         * Opens a dialog on the UI thread and returns at once; the caller polls SystemPopupWaiting
         * and then reads SystemPopupResult and SystemPopupInput. An empty okButton, cancel,
         * thirdChoice or extra string means that button is not shown. The flags are reset on the
         * calling thread before posting, so a poll made straight after the call already sees the
         * dialog as pending.
         */
        public static void SystemPopup(int type, String title, String message, String okButton, String cancel, String placeholder, String defaultInput, final boolean hasInput, final String thirdChoice, final boolean multiline, final boolean subscriptionCenter, final String extra) {
            SystemPopupWaiting = true;
            SystemPopupResult = 0;

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    EditText myEditTextView = null;
                    if (hasInput) {
                        myEditTextView = new EditText(UnityPlayerActivity.Instance);
                        myEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                        myEditTextView.setText(defaultInput);
                        // Resetting the input here means a previous dialog's text is never
                        // reported for this one.
                        SystemPopupInput = defaultInput;
                        myEditTextView.setHint(placeholder);
                        myEditTextView.setSingleLine(!multiline);
                        if (multiline)
                            myEditTextView.setMinLines(8);

                        // SystemPopupInput starts at the default text and follows each edit.
                        myEditTextView.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                SystemPopupInput = s.toString();
                            }
                        });
                    }

                    // Multiline input switches to a presentation-style dialog theme, presumably to
                    // give the larger layout more room.
                    int theme = android.R.style.Theme_Material_Light_Dialog_Alert;
                    if (multiline)
                        theme = android.R.style.Theme_Material_Light_Dialog_Presentation;
                    AlertDialog.Builder alert = new AlertDialog.Builder(UnityPlayerActivity.Instance,
                            theme);
                    alert.setTitle(title);
                    int buttonCount = 0;
                    if (myEditTextView != null) {
                        // The multiline form stacks a row of two half-width buttons (their 0.5
                        // weights fill a weight sum of 1), then the selectable message, then an
                        // editor at least eight lines tall. The two buttons send FAQ or ReportName
                        // messages to the Game object without closing the dialog. Their labels
                        // come from SetLocalizations.
                        if (multiline) {
                            LinearLayout layout = new LinearLayout(UnityPlayerActivity.Instance);
                            LinearLayout buttons=new LinearLayout(UnityPlayerActivity.Instance);
                            buttons.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams buttonsParams=new LinearLayout.LayoutParams(
                                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                                 0.5f);
                            Button faq=new Button(UnityPlayerActivity.Instance);
                            faq.setText(ReadFAQLocalization);
                            faq.setLayoutParams(buttonsParams);
                            faq.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UnityPlayer.UnitySendMessage("Game","FAQ","");
                                }
                            });
                            Button report=new Button(UnityPlayerActivity.Instance);
                            report.setText(ReportNameLocalization);
                            report.setLayoutParams(buttonsParams);
                            report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UnityPlayer.UnitySendMessage("Game","ReportName","");
                                }
                            });
                            buttons.addView(faq);
                            buttons.addView(report);
                            buttons.setWeightSum(1);
                            buttons.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            TextView messageView=new TextView(UnityPlayerActivity.Instance);
                            messageView.setText(message);
                            messageView.setTextIsSelectable(true);
                            messageView.setPadding(16, 16, 16, 16);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.addView(buttons);
                            layout.addView(messageView);
                            layout.addView(myEditTextView);
                            alert.setView(layout);
                        } else
                            alert.setView(myEditTextView);
                    }

                    // buttonCount tallies the buttons that were added and is later used to decide
                    // whether the button panel gets reordered.
                    if (!okButton.isEmpty()) {
                        alert.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SystemPopupWaiting = false;
                                SystemPopupResult = 1;
                            }
                        });
                        buttonCount++;
                    }
                    if (!thirdChoice.isEmpty()) {
                        alert.setNeutralButton(thirdChoice, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SystemPopupWaiting = false;
                                SystemPopupResult = 2;
                            }
                        });
                        buttonCount++;
                    }
                    // This button opens a store subscription page with ACTION_VIEW, does nothing
                    // if no app can handle it, and leaves the result at 0.
                    if (subscriptionCenter) {
                        alert.setNeutralButton("Google Play\u2019s Subscription Center", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    UnityPlayerActivity.Instance.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.example.game.android.sponsor1&package=com.example.game")));
                                } catch (
                                ActivityNotFoundException anfe) {
                                   }
                                SystemPopupWaiting=false;
                            }
                        });
                        buttonCount++;
                    }
                    // Cancel only clears the waiting flag, so the result stays at the 0 that was
                    // set when the popup opened.
                    if (!cancel.isEmpty()) {
                        alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SystemPopupWaiting = false;
                            }
                        });
                        buttonCount++;
                    }

                    // This covers closing by back press or an outside tap. Every button also
                    // dismisses the dialog, so the waiting flag ends up false in all cases.
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SystemPopupWaiting = false;
                        }
                    });

                    AlertDialog dialog = alert.create();

                    Context context=UnityPlayerActivity.Instance;

                        // The listener runs once the dialog's views exist, which is required
                        // before its content panel and buttons can be found.
                        dialog.setOnShowListener(dialog1 -> {
                            // Message is shown as selectable HTML text below the title
                            if (!message.isEmpty() && !multiline) {
                                FrameLayout parentLayout = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
                                ViewGroup contentView = (ViewGroup) parentLayout.getChildAt(0);

                                TextView messageView = new TextView(UnityPlayerActivity.Instance);
                                // The message is parsed as HTML, so newlines are turned into <br/>
                                // first, because HTML would otherwise collapse them; any tags
                                // inside the message are interpreted.
                                messageView.setText(Html.fromHtml(message.replace("\n", "<br/>")));
                                messageView.setTextIsSelectable(true);
                                messageView.setPadding(60, 30, 60, 10);
                                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                messageView.setTextColor(Color.BLACK);

                                contentView.addView(messageView, 1);
                            }

                            // Extra button styled like the positive button, placed in the same panel
                            if (!extra.isEmpty()) {
                                // The extra button borrows the positive button's style and panel,
                                // so without an okButton no extra button is added.
                                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                if (positiveButton == null)
                                    return;

                                Button extraButton = copyDialogButtonStyle(context, positiveButton, extra);
                                extraButton.setOnClickListener(v -> {
                                    // The custom button is not a built-in dialog button, so it
                                    // must set its own result and dismiss the dialog itself.
                                    SystemPopupWaiting = false;
                                    SystemPopupResult = 3;
                                    dialog.dismiss();
                                });

                                LinearLayout buttonPanelLinearLayout = (LinearLayout) positiveButton.getParent();
                                if (buttonPanelLinearLayout != null) {
                                    buttonPanelLinearLayout.addView(extraButton);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.weight = 1;
                                    params.gravity = Gravity.END;
                                    extraButton.setLayoutParams(params);
                                }
                            }
                        });

                    // Buttons only get attached to the panel when the dialog is shown, so the
                    // reordering below must come after show.
                    dialog.show();

                    // With three buttons, move the negative button one position later in the button panel
                    if(buttonCount==3)
                    {
                                // android.R.id.button2 is the negative button; removing it and
                                // inserting it back one slot later swaps it with its next sibling
                                // in the panel.
                                Button negativeButton=dialog.findViewById(android.R.id.button2);
                                ViewGroup parent=(ViewGroup)negativeButton.getParent();
                                int index = parent.indexOfChild(negativeButton);
                                parent.removeView(negativeButton);
                                parent.addView(negativeButton, index+1);
                    }
                }
            });
    }

    /**
     * Sends plain text through the system share chooser, using title as the chooser heading.
     */
    public static void ShareString(String title, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        UnityPlayerActivity.Instance.startActivity(Intent.createChooser(sharingIntent, title));
    }

    public static void ShareImage(String fileName) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
        UnityPlayerActivity.Instance.startActivity(Intent.createChooser(sharingIntent, ""));
        }

    private static String ProcessingLocalization = "";
    /**
     * Labels for the two buttons in the multiline dialog; they stay empty until SetLocalizations
     * is called.
     */
    private static String ReadFAQLocalization = "";
    private static String ReportNameLocalization = "";
    public static void SetProcessingLocalization(String localization) { ProcessingLocalization = localization; }
    public static void SetLocalizations(String ReadFAQ, String ReportName)
    {
        ReadFAQLocalization=ReadFAQ;
        ReportNameLocalization=ReportName;
    }

    /**
     * x is in seconds, while the zone offset is in milliseconds, hence the division by 1000. The
     * offset used is the one in effect now, not the one at time x. For example, in a zone at UTC+2
     * the offset is 7,200,000 ms, so 7200 s is subtracted.
     */
    public static long ConvertToUTC(long x) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        long offset = tz.getOffset((new Date()).getTime());
        return (x - offset / 1000);
    }

    /**
     * Inverse of ConvertToUTC: it adds the current zone offset, converted to seconds.
     */
    public static long ConvertToLocalTimezone(long x) {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        long offset = tz.getOffset((new Date()).getTime());
        return (x + offset / 1000);
    }

    /**
     * Prefers the mobile network's country code in upper case, and falls back to the configured
     * locale's country when the network reports an empty string.
     */
    public static String GetLocaleCountry() {
        TelephonyManager manager = (TelephonyManager)App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String locale = manager.getNetworkCountryIso().toUpperCase();
        if (!locale.isEmpty() && locale.length() > 0)
            return locale;
        else
            return App.getContext().getApplicationContext().getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Tries the store app's market: link first; if no activity can handle it, opens the web store
     * page for the same package name.
     */
    public static void RequestReview(){
        try {
            UnityPlayerActivity.Instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + UnityPlayerActivity.Instance.getPackageName())));
        }
        catch(android.content.ActivityNotFoundException anfe) {
            UnityPlayerActivity.Instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + UnityPlayerActivity.Instance.getPackageName())));
        }
    }

    public static String GetVersionDescription() {
        String version="";
            try {
                PackageManager manager = App.getContext().getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                    UnityPlayerActivity.Instance.getPackageName(), 0);
                version=info.versionName;
                String[] words=version.split("\\.",5);
                version=version+"("+words[words.length-1]+")";
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
            return version;
    }

    /**
     * Captures the launching intent's data URI and the first clipboard item's text. Each field is
     * only overwritten when a value is found, and nothing happens when there is no activity.
     */
    public static void GetSchemaUrl() {
        if(UnityPlayerActivity.Instance != null) {
            Uri uri = UnityPlayerActivity.Instance.getIntent().getData();

            if(uri != null)
                SchemaUrl = uri.toString();

            ClipboardManager clipboard = (ClipboardManager)UnityPlayerActivity.Instance.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null
                && clipboard.getPrimaryClip() != null
                && clipboard.getPrimaryClip().getItemCount() > 0) {

                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                if(item != null) {
                    CharSequence sequence = item.getText();

                    if (sequence != null)
                        ClipboardUrl = sequence.toString();
                }
            }
        }
    }

    /**
     * Reports false when no activity exists, because the power service is reached through the
     * activity.
     */
    public static boolean IsLowPowerMode() {
        boolean isLowPowerMode = false;
        if(UnityPlayerActivity.Instance != null) {
            PowerManager powerManager = (PowerManager) UnityPlayerActivity.Instance.getSystemService(Context.POWER_SERVICE);
            isLowPowerMode = powerManager.isPowerSaveMode();
        }
        return isLowPowerMode;
    }

    /**
     * Whole seconds since boot, including time spent asleep; integer division drops the fraction.
     */
    public static long SystemSeconds() { return SystemClock.elapsedRealtime() / 1000; }

    /**
     * Starts an asynchronous check; the caller polls CheckingSubscription until it is false and
     * then reads SubscriptionResult. A call made while a check is running returns at once. The
     * first call also builds the client and connects, and later calls go straight to the query.
     */
    public static void CheckSubscription(String sku) {
        if (CheckingSubscription) return;
        CheckingSubscription = true;
        SubscriptionResult = false;

        if (bl == null) {
            bl = new BillingListener();
        }

        if (bc == null) {
            bc = BillingClient.newBuilder(UnityPlayerActivity.Instance)
                .enablePendingPurchases()
                .setListener(bl)
                .build();

            bc.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only a successful setup goes on to query purchases; any other response ends
                    // the check with SubscriptionResult still false.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        CheckSubscriptionHandler(sku);
                    else
                        CheckingSubscription = false;
                }
                @Override
                public void onBillingServiceDisconnected() {
                    CheckSubscription(sku);
                    CheckingSubscription = false;
                }
            });
        } else {
            CheckSubscriptionHandler(sku);
        }
    }

    /**
     * Runs the purchase-history query and, inside its callback, the current-purchases query.
     * SubscriptionResult becomes true when any current purchase lists sku. The in-flight flag is
     * cleared only after that second query completes.
     */
    private static void CheckSubscriptionHandler(final String sku) {
        bc.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,(historyResult,historyList) -> {
            bc.queryPurchasesAsync(BillingClient.SkuType.SUBS,(purchasesResult,purchases) -> {
                for (Purchase purchase : purchases) {
                    if (purchase.getSkus().contains(sku)) {
                        SubscriptionResult = true;
                        break;
                    }
                }
                CheckingSubscription = false;
            });
        });
    }

    /**
     * Each object in the chain is checked before use, and FLAG_IGNORE_GLOBAL_SETTING asks for
     * feedback even when the system haptic setting is off.
     */
    public static void Haptic() {
        if(UnityPlayerActivity.Instance != null
            && UnityPlayerActivity.Instance.getWindow() != null
            && UnityPlayerActivity.Instance.getWindow().getDecorView() != null)
            UnityPlayerActivity.Instance.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Clears NotificationTokenDone and requests the token asynchronously; the caller polls the
     * flag and then reads NotificationToken. If there is no activity or the request fails, the
     * flag stays false, and a failure is only logged.
     */
    public static void GetNotificationToken() {
        NotificationTokenDone = false;
        if(UnityPlayerActivity.Instance == null)
            return;

        if(!FBaseInited) {
            FirebaseApp.initializeApp(UnityPlayerActivity.Instance);
            FBaseInited = true;
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    NotificationTokenDone = true;
                    NotificationToken = task.getResult().getToken();
                }
                else {
                    Log.w("HotSlide", "getInstanceId failed", task.getException());
                }
            }
        });
    }

    /**
     * Returns a snapshot of the queued notifications (an empty array when there are none) and
     * empties the queue, so each entry is handed out once.
     */
    public static String[] GetNotificationsAndClear() {
        String[] notifications = _Notifications.toArray(new String[0]);
        _Notifications.clear();
        return notifications;
    }

    /**
     * Returns false when no activity exists; otherwise it reports whether the user allows
     * notifications for this app.
     */
    public static boolean AndroidNotificationsEnabled() {
        if(UnityPlayerActivity.Instance == null) return false;
        return NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled();
    }

    /**
     * Opens this app's system settings page; it does nothing without an activity.
     */
    public static void OpenSettings() {
        if(UnityPlayerActivity.Instance == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", UnityPlayerActivity.Instance.getPackageName(), null);
        intent.setData(uri);
        UnityPlayerActivity.Instance.startActivity(intent);
    }

    /**
     * Delegates root detection to the RootBeer library's combined checks.
     */
    public static boolean JBDetected() {
        RootBeer rootBeer = new RootBeer(App.getContext());
        return rootBeer.isRooted();
    }

    /**
     * Only tells the backup service that data has changed so that a backup gets scheduled; no data
     * is written here.
     */
    public static void AndroidBackup() {
        BackupManager backupManager = new BackupManager(App.getContext());
        backupManager.dataChanged();
    }
}
