/*
 * Shows a list of videos fetched from the app's API and opens the tapped one in VideoActivity.
 * onCreate wires a ListView to a VideoAdapter backed by mData. Each onResume reads the colour
 * settings from the local config store and then calls loadData, which fetches in the background
 * and replaces the adapter's contents. VideoAdapter is an inner class, so its getView reads the
 * activity's colour fields directly and uses whatever values were loaded in the latest onResume.
 */
package com.ralmerel.pdqute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.ralmerel.pdqute.db.DaoConfig;
import com.ralmerel.pdqute.models.Video;
import com.ralmerel.pdqute.models.Videos;
import com.ralmerel.pdqute.service.AnalyticsService;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity extends AppCompatActivityExt {

    /**
     * Backing list for mAdapter; the clear and addAll calls in loadData change this same list.
     */
    private List<Video> mData;
    private ListView mList;
    private VideoAdapter mAdapter;
    /**
     * Colour settings read in onResume; getView applies each one only when it is non-null.
     */
    private Integer mPrimaryColor;
    private Integer mPrimaryColorAlpha;
    private Integer mSecondaryColor;
    private Integer mSecondaryColorAlpha;
    private Integer mOutletColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        mList = findViewById(R.id.list);
        // Everything tied to the list is skipped when the layout has no R.id.list view.
        if (mList != null) {
            mData = new ArrayList<>();

            mAdapter = new VideoAdapter(this, LayoutInflater.from(this), R.layout.video_row, R.id.name, mData);

            mList.setAdapter(mAdapter);

            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Video video = mAdapter.getItem(position);

                    // Only rows with a non-empty video link open the player, with download set to
                    // false and the id passed as a String extra; a null item or an empty link
                    // shows a warning instead.
                    if (video != null && !TextUtils.isEmpty(video.video)) {
                        Intent intent = new Intent(SetupActivity.this, VideoActivity.class);
                        intent.putExtra("video_url", video.video);
                        intent.putExtra("download", false);
                        intent.putExtra("video_id", String.valueOf(video.video_id));
                        startActivityForResult(intent, 5000);
                    } else {
                        Utils.showMessageDialog(SetupActivity.this, "Video link is invalid.", R.string.warning, null);
                    }
                }
            });
        }

        AnalyticsService.sendAnalytics(this, this.getClass().getSimpleName(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Styling and colours are read on every resume, before loadData, so rows drawn after the
        // reload use the current settings.
        initStyle();

        DaoConfig cfg = new DaoConfig();
        mPrimaryColor = cfg.getValInt("primary_color", getDb());
        mPrimaryColorAlpha = cfg.getValInt("primary_color_alpha", getDb());
        mSecondaryColor = cfg.getValInt("secondary_color", getDb());
        mSecondaryColorAlpha = cfg.getValInt("secondary_color_alpha", getDb());
        mOutletColor = cfg.getValInt("outlet_name", getDb());

        // Reloading here means the list is fetched again each time the activity returns to the
        // foreground, including after VideoActivity closes.
        loadData();
    }

    public void loadData() {
        showProgress(true);
        // The API call runs off the main thread, and both Completion callbacks hide the progress
        // indicator.
        Tasks.executeInBackground(this, new BackgroundWork<Videos>() {
            @Override
            public Videos doInBackground() throws Exception {
                return PDQuteAppCommon.getApplication(SetupActivity.this).getApi().get_videos();
            }
        }, new Completion<Videos>() {
            @Override
            public void onSuccess(Context context, Videos result) {
                showProgress(false);

                // A null result or a false status leaves the previous list on screen with no
                // message.
                if ((result != null) && result.getStatus()) {
                    List<Video> videos = result.getVideos();

                    mAdapter.clear();
                    mAdapter.addAll(videos);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                Utils.showMessageDialog(SetupActivity.this, e.getMessage(), R.string.warning, null);
            }
        });
    }

    public class VideoAdapter extends ArrayAdapter<Video> {
        public LayoutInflater mInflater;
        public Context mCtx;

        public VideoAdapter(Context ctx, LayoutInflater inflater, int resource, int textViewResourceId, Video[] objects) {
            super(ctx, resource, textViewResourceId, objects);

            mInflater = inflater;
            mCtx = ctx;
        }

        public VideoAdapter(Context ctx, LayoutInflater inflater, int resource, int textViewResourceId, List<Video> objects) {
            super(ctx, resource, textViewResourceId, objects);

            mInflater = inflater;
            mCtx = ctx;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: convertView is inflated only when none is passed in, so every
            // field below must be set or cleared on each call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.video_row, null);
            }

            Video video = getItem(position);

            View root = convertView.findViewById(R.id.root);
            if (root != null && mPrimaryColor != null) {
                root.setBackgroundColor(mPrimaryColor);
            }

            TextView name = convertView.findViewById(R.id.name);
            if (!TextUtils.isEmpty(video.name)) {
                name.setText(video.name);

                if (mSecondaryColor != null) {
                    name.setTextColor(mSecondaryColor);
                }
            } else {
                // Clearing the text keeps a recycled row from showing the previous video's name.
                name.setText("");
            }

            ImageView img = convertView.findViewById(R.id.img);
            if (!TextUtils.isEmpty(video.thumbnail)) {
                String imageUrl = video.thumbnail;

                // A thumbnail starting with http is loaded as it is; any other value is first
                // turned into a URL by getImageUrl.
                if (!video.thumbnail.startsWith("http")) {
                    imageUrl = getApi().getImageUrl(video.thumbnail);
                }

                Glide.with(mCtx).load(imageUrl).into(img);
            } else {
                // Clearing the image view keeps a recycled row with no thumbnail from showing an
                // older image.
                Glide.clear(img);
            }

            return convertView;
        }
    }
}
