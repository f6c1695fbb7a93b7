package com.ralmerel.pdqute;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralmerel.pdqute.db.DaoConfig;

/** The screens' base: view helpers, a progress dialog, the app's database, API and style. */
public class AppCompatActivityExt extends AppCompatActivity {
    private ProgressDialog mProgress;

    public void setOnClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    public void setTextView(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setTextViewColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
    }

    public void showProgress(boolean show) {
        if (show && mProgress == null) {
            mProgress = ProgressDialog.show(this, null, "Please wait...", true);
        } else if (!show && mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public SQLiteDatabase getDb() {
        return PDQuteAppCommon.getApplication(this).getDb();
    }

    public PDQuteApi getApi() {
        return PDQuteAppCommon.getApplication(this).getApi();
    }

    /** The action bar takes the stored primary_color, when there is one. */
    public void initStyle() {
        Integer color = new DaoConfig().getValInt("primary_color", getDb());
        if (color != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /** The SwiftPay app takes its fares from a taximeter. */
    public boolean usesTaximeter() {
        return PDQuteAppCommon.getApplication(this).getType() == PDQuteAppCommon.APP_TYPE.SWIFTPAY;
    }
}
