package com.zenlenia.deepznms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.manager.MusicPlayerManager;
import com.zenlenia.deepznms.fragment.OnlineMusicFragment;
import com.zenlenia.deepznms.network.bean.BgMusicItem;
import com.zenlenia.deepznms.network.bean.BgMusicItems;
import com.zenlenia.deepznms.task.DownloadTask;

/**
 * Tracks of one music category: name and a button (download_btn) showing the track's download
 * state. The button of a downloaded track uses it; on any other it marks the track to be used
 * once its download finishes.
 */
public class BgMusicAdapter extends BaseAdapter {

    public interface ActionListener {
        void onMusicSelected(BgMusicItem item);

        void playMusic(BgMusicItem item, boolean play);
    }

    private final BgMusicItems items;
    private final Context context;
    private final ActionListener listener;
    private int selectedIndex;

    public BgMusicAdapter(BgMusicItems items, Context context, ActionListener listener, int selectedIndex) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.item.size();
    }

    @Override
    public Object getItem(int position) {
        return items.item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        BgMusicItem item = items.item.get(position);
        ((TextView) view.findViewById(R.id.text_tv)).setText(item.getName());
        view.setBackgroundColor(position == selectedIndex ? 0xFFEDEBFF : Color.TRANSPARENT);
        TextView button = view.findViewById(R.id.download_btn);
        button.setText(stateText(MusicPlayerManager.getInstance().findTask(item)));
        button.setOnClickListener(v -> {
            setSelectedIndex(position);
            DownloadTask task = MusicPlayerManager.getInstance().findTask(item);
            if (task != null && task.status == DownloadTask.Status.Finished) {
                listener.onMusicSelected(item);
            } else {
                listener.playMusic(item, false);
            }
        });
        return view;
    }

    private static String stateText(DownloadTask task) {
        if (task == null) {
            return "下载";
        }
        switch (task.status) {
            case Finished:
                return "使用";
            case Downloading:
                return "下载中";
            default:
                return "继续";
        }
    }

    /** Shows the task's new state on its row's button (the one cached by OnlineMusicFragment). */
    public void updateTask(DownloadTask task) {
        TextView button = OnlineMusicFragment.getTextView(task.id);
        if (button != null) {
            button.setText(stateText(task));
        }
    }

    /**
     * Called when the page pauses. The downloads run in MusicPlayerManager, which offers no pause,
     * so nothing is stopped here; the rows show the tasks' states again when redrawn.
     */
    public void pauseDownloads() {
    }

    /** Drops the row highlight. */
    public void resetState() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /** -1 = no row highlighted. */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
