/*
 * Turns taps in emoji grids into content appended to one EditText: type 0 decodes a PNG from the
 * app assets and appends it as an image span, type 1 appends a text token such as [ema4], and
 * other types do nothing. One shared instance holds the target, and attachToEditText must run
 * before any listener from getOnItemClickListener fires, since the listeners read mContext,
 * mEditText and assetManager set there.
 */
package com.evterix.longding.listener;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;

public class GlobalOnItemClickManager {

    Context mContext;
    EditText mEditText;
    AssetManager assetManager;
    Bitmap bitmap;
    /**
     * Created lazily by getInstance and reused, so attaching a new EditText redirects every
     * listener already handed out.
     */
    private static  GlobalOnItemClickManager instance;

    public static GlobalOnItemClickManager getInstance(){
        if (instance==null) instance=new GlobalOnItemClickManager();
        return instance;
    }

    public void attachToEditText(Context context, EditText editText) {
        mContext = context;
        mEditText = editText;
        assetManager = context.getAssets();

    }

    public AdapterView.OnItemClickListener getOnItemClickListener(final int emojiType, final int page) {
        AdapterView.OnItemClickListener onEmojiItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StringBuilder sb = new StringBuilder();
                switch (emojiType) {
                    case 0:
                        try {
                            // The asset index is page * 21 + position, so each page holds 21
                            // items; page 1, position 3 opens emoji_1f624.png. A missing asset
                            // throws IOException, which is only printed, and nothing is appended.
                            InputStream inputStream = assetManager.open("emoji_1f6" + String.valueOf((page * 21 + position)) + ".png");
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            Log.e("TEST", "" + bitmap.getWidth());
                            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);

                            // Every image uses the same nine-character placeholder text, and the
                            // span covers indices 0 to 9, all of it, so the image replaces the
                            // placeholder on screen.
                            SpannableString spannableString = new SpannableString("emoji_1f6");
                            spannableString.setSpan(imageSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mEditText.append(spannableString);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Position alone picks the token and page is ignored here; position 4
                        // appends [ema4].
                        sb.append("[ema").append(String.valueOf(position)).append("]");
                        mEditText.append(sb);

                        break;
                    default:
                        break;
                }

            }
        };

        return onEmojiItemClickListener;
    }
}
