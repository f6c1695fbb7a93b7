/*
 * Captures a hand-drawn signature, stores it as a one-byte-per-pixel mask in an internal file and
 * returns its size to the caller. onCreate sizes the drawing canvas to its container once layout
 * has run. The confirm button either goes straight to background processing or, when the caller
 * set ARG_REQ_PIN, first asks for a four-character operator pin. processBitmap_async takes the
 * drawn bitmap, converts and saves it in the background, and finishes the activity with the
 * resulting Intent. runAsync and OnRunnable form a separate generic helper for running work in the
 * background with a result callback.
 */
package com.ralmerel.pdqute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.ralmerel.pdqute.models.SignatureMono;
import com.ralmerel.pdqute.service.AnalyticsService;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

public class SignatureActivity extends AppCompatActivityExt implements View.OnClickListener {

    public static final String ARG_REQ_PIN = "req_pin";
    private static final boolean USE_DEBUG_CODE = false;
    private DrawableView mDraw;
    private boolean mReqPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        // Defaults to no pin; only a boolean extra under ARG_REQ_PIN turns the pin prompt on.
        mReqPin = false;

        Intent i = getIntent();
        if ((i != null) && (i.getExtras() != null)) {
            Bundle args = i.getExtras();
            if (args.containsKey(ARG_REQ_PIN)) {
                mReqPin = args.getBoolean(ARG_REQ_PIN);
            }
        }

        mDraw = findViewById(R.id.paintView);

        final View root = findViewById(R.id.root);
        // The container's size is only known after layout, so the canvas is configured in a global
        // layout listener rather than directly in onCreate.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View v = findViewById(R.id.container);
                        // The canvas is made 2 pixels narrower and 2 pixels shorter than the
                        // container.
                        int w = v.getWidth() - 2;
                        int h = v.getHeight() - 2;

                        DrawableViewConfig config = new DrawableViewConfig();
                        config.setStrokeColor(getResources().getColor(android.R.color.black));
                        config.setShowCanvasBounds(true);
                        config.setStrokeWidth(5.0f);
                        // Min and max zoom are both 1, so the canvas stays at its configured size.
                        config.setMinZoom(1.0f);
                        config.setMaxZoom(1.0f);
                        config.setCanvasHeight(h);
                        config.setCanvasWidth(w);

                        mDraw.setConfig(config);

                        // The listener removes itself after the first pass, so the config is built
                        // only once; API levels below Jelly Bean only have the older
                        // removeGlobalOnLayoutListener name.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        setOnClick(R.id.confirmSignature, this);

        AnalyticsService.sendAnalytics(this, this.getClass().getSimpleName(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds a row-major mask with one byte per pixel at index y * w + x, so in a 3-pixel-wide
     * bitmap the pixel at x 2, y 1 lands at index 5. Only pixels whose ARGB value is exactly 0
     * become 0; every other pixel, whatever its colour, becomes 1.
     */
    public byte [] Bitmap2Mono(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] buff = new byte[h * w];

        for (int y = 0 ; y < bitmap.getHeight() ; y++) {
            for (int x = 0 ; x < bitmap.getWidth() ; x++) {
                if (bitmap.getPixel(x, y) == 0) {
                    buff[y * w + x] = 0;
                } else {
                    buff[y * w + x] = 1;
                }
            }
        }

        return buff;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmSignature) {
            // Cancelling the pin dialog still saves the signature: the empty string, like null,
            // means processBitmap adds no pin extra.
            if (mReqPin) {
                enterOperatorPin(SignatureActivity.this, new OnDialogQueryResult() {
                    @Override
                    public boolean OnDialogResult(boolean ok, String txt) {
                        if (ok) {
                            processBitmap_async(txt);
                        } else {
                            processBitmap_async("");
                        }
                        return false;
                    }
                });
            } else {
                processBitmap_async(null);
            }
        }
    }

    /**
     * When the user confirms an empty pin or one that is not exactly 4 characters long, a warning
     * is shown and this method calls itself to reopen the dialog. The callback is therefore
     * reached only with a confirmed 4-character pin, or with ok false on cancel.
     */
    public void enterOperatorPin(final Context ctx, final OnDialogQueryResult callback) {
        Utils.showPinDialog(ctx,
                "Enter operator pin",
                R.string.enter_pin,
                new OnDialogQueryResult() {
                    @Override
                    public boolean OnDialogResult(boolean ok, String pin) {
                        // Validate pin.
                        if (ok && TextUtils.isEmpty(pin)) {
                            Utils.showMessageDialog(ctx, "Pin must be 4 numbers", R.string.warning, new OnQueryResult() {
                                @Override
                                public boolean onQueryResult(boolean ok) {
                                    enterOperatorPin(ctx, callback);
                                    return false;
                                }

                            });
                            return false;
                        }

                        if (ok && pin.length() != 4) {
                            Utils.showMessageDialog(ctx, "Pin must be 4 numbers", R.string.warning, new OnQueryResult() {
                                @Override
                                public boolean onQueryResult(boolean ok) {
                                    enterOperatorPin(ctx, callback);
                                    return false;
                                }

                            });
                            return false;
                        }

                        // Forward callback result.
                        if (callback != null) {
                            callback.OnDialogResult(ok, pin);
                        }

                        return false;
                    }
                });
    }

    public void processBitmap_async(final String pin) {
        // Only the bitmap is taken on the main thread; its conversion and saving run in the
        // background.
        final Bitmap bmp = mDraw.obtainBitmap();

        showProgress(true);
        Tasks.executeInBackground(this, new BackgroundWork<Intent>() {
            @Override
            public Intent doInBackground() throws Exception {
                return processBitmap(bmp, pin);
            }
        }, new Completion<Intent>() {
            @Override
            public void onSuccess(Context context, Intent result) {
                // A null result, from a null bitmap or a failed save, still finishes with
                // RESULT_OK and no data Intent.
                showProgress(false);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onError(Context context, Exception e) {
                // Any exception during conversion or saving finishes the activity with
                // RESULT_CANCELED and shows no message.
                showProgress(false);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    public Intent processBitmap(Bitmap bitmap, String pin) {
        if (bitmap != null) {
            SignatureMono s = new SignatureMono();

            byte [] mono = Bitmap2Mono(bitmap);

            s.mH = bitmap.getHeight();
            s.mW = bitmap.getWidth();

            // Any previous sign.bin is deleted before the new mask is written under the same name.
            // The file holds only the raw mask bytes, so the width and height travel as Intent
            // extras and are needed to read it back.
            Utils.deleteFileInternal(SignatureActivity.this, "sign.bin");

            boolean result = Utils.saveFileInternal(SignatureActivity.this, mono, "sign.bin");

            if (result) {
                Intent i = new Intent();

                i.putExtra("signature_w", s.mW);
                i.putExtra("signature_h", s.mH);

                // A null or empty pin adds no extra, so callers detect the no-pin case by its
                // absence.
                if (!TextUtils.isEmpty(pin)) {
                    i.putExtra("pin", pin);
                }

                return i;
            }
        }

        return null;
    }

    /**
     * Runs onRunnable in the background and passes its value to onRunnableResult(true, value). On
     * an exception it shows the message in a warning dialog and then calls onRunnableResult(false,
     * null). The cast to T is unchecked because OnRunnable is used as a raw type.
     */
    public static <T> void runAsync(final Context ctx, final OnRunnable runnable) {
        Tasks.executeInBackground(ctx, new BackgroundWork<T>() {
            @Override
            public T doInBackground() throws Exception {
                return (T) runnable.onRunnable();
            }
        }, new Completion<T>() {
            @Override
            public void onSuccess(Context context, T result) {
                if (runnable != null) {
                    runnable.onRunnableResult(true, result);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                Utils.showMessageDialog(ctx, e.getMessage(), R.string.warning, null);

                if (runnable != null) {
                    runnable.onRunnableResult(false, null);
                }
            }
        });
    }

    /**
     * Work for runAsync: onRunnable runs on the background thread, and onRunnableResult runs from
     * the completion callback with the success flag.
     */
    public interface OnRunnable<T> {
        public T onRunnable();
        public void onRunnableResult(boolean result, T obj);
    }
}
