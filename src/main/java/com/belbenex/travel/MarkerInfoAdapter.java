/*
 * Builds the custom info window for route markers. One view is inflated in the constructor and
 * reused for every marker. Each getInfoWindow call refills it from the marker's title and snippet
 * and gives its go button a DiaryClickListener for that marker's index.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;

final class MarkerInfoAdapter implements AMap.InfoWindowAdapter {

    final MapRouteActivity mapActivity;
    private final View tipView;
    private ImageView avatarView;
    private TextView contentView;
    private ImageButton gotoButton;

    public MarkerInfoAdapter(MapRouteActivity mapActivity) {
        this.mapActivity = mapActivity;
        // The single shared view is why every field is reset on each call; nothing from the
        // previous marker may be left behind.
        tipView = mapActivity.getLayoutInflater().inflate(R.layout.map_tap_view, null);
        avatarView = (ImageView) tipView.findViewById(R.id.iv_avatar);
        contentView = (TextView) tipView.findViewById(R.id.tv_content);
        gotoButton = (ImageButton) tipView.findViewById(R.id.ib_goto);
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        // The title must hold at least two spaces, in the form index, username, icon. For example,
        // "3 anna pic.jpg" gives position "3", username "anna" and icon "pic.jpg". A username
        // containing spaces stays whole, because the icon is split at the last space. With one
        // space or none, substring throws.
        String content = marker.getTitle();
        int index1 = content.indexOf(" ");
        int index2 = content.lastIndexOf(" ");
        String position = content.substring(0, index1);
        String username = content.substring(index1 + 1, index2);
        String icon = content.substring(index2 + 1);
        String snippet = AppUtils.unescapeHtml(marker.getSnippet());
        mapActivity.imageLoader.display(avatarView, new ImageOptions(120.0F, icon), null);
        // An empty snippet shows the username in place of the text.
        if (snippet.equals("")) {
            contentView.setText(username);
        } else {
            mapActivity.emojiManager.showEmoji(contentView, snippet);
        }
        gotoButton.setOnClickListener(new DiaryClickListener(this, position));
        return tipView;
    }
}
