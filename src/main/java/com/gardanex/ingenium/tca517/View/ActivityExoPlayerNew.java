/*
 * getStartIntent and onCreate share the "url" extra key: the first writes the video address there,
 * the second reads it back and gives it to AndExoPlayerView as its source, so the two keys must
 * stay equal.
 */
package com.gardanex.ingenium.tca517.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardanex.ingenium.tca517.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca517.R;
import com.potyvideo.library.AndExoPlayerView;

/**
 * Plays one video, full screen, from the url it is started with.
 */
public class ActivityExoPlayerNew extends BaseActivity {
    private AndExoPlayerView andExoPlayerView;

    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, ActivityExoPlayerNew.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player_new);
        andExoPlayerView = findViewById(R.id.andExoPlayerView);
        // Without the extra, getStringExtra returns null and that null is what reaches setSource.
        andExoPlayerView.setSource(getIntent().getStringExtra("url"));
    }
}
