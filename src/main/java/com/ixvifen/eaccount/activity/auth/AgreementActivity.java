/*
 * Shows the user agreement screen: onCreate sets the layout and then calls loadAgreementView. That
 * method makes the return image call finish() and fills the text view with the asset
 * "useragreement.txt", read by readAssetsTxt.
 */
package com.ixvifen.eaccount.activity.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvifen.eaccount.R;

import java.io.IOException;
import java.io.InputStream;

public class AgreementActivity extends Activity {

    //加载布局
    private void loadAgreementView() {
        findViewById(R.id.img_agreement_return).setOnClickListener(v -> {
            finish();
        });
        TextView textView = findViewById(R.id.agreement_textView);
        String data = readAssetsTxt(this, "useragreement");
        textView.setText(data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadAgreementView runs, because that method looks its
        // views up by id.
        setContentView(R.layout.activity_user_agreement);
        loadAgreementView();



    }

    /**
     * Adds ".txt" to name, sizes the buffer from available() and decodes the bytes as UTF-8. Any
     * IOException is logged, and a fixed error message is returned in place of the text, so the
     * caller always gets a non-null string.
     */
    public String readAssetsTxt(Context context, String name){
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = context.getAssets().open(name+".txt");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "读取错误，请检查文件名";
    }
}
