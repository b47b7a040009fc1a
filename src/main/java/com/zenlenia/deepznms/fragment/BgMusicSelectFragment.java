/*
 * Lists background music items and lets the user pick one, clear the choice, or download a track
 * first. A tap checks storage permission and a click debounce. It then either starts or resumes a
 * download through the shared MusicPlayerManager, or calls playMusic. playMusic writes the choice
 * to CommonSetting, prepares an .mp3 copy with FileDownloader and posts message 1000 to the
 * handler. The handler then either shows a confirm dialog or applies the track through useMusic,
 * depending on type. onResume registers the fragment as the manager's listener and binds the list
 * once, and the download callbacks act on the static pendingItem.
 */
package com.zenlenia.deepznms.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.deepznms.BaseFragment;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.BgMusicAdapter;
import com.zenlenia.deepznms.adapter.manager.MusicPlayerManager;
import com.zenlenia.deepznms.callback.BackgroundSwitchListener;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.dialog.LoadingDialog;
import com.zenlenia.deepznms.dialog.MusicConfirmDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.BgMusicItem;
import com.zenlenia.deepznms.network.bean.BgMusicItems;
import com.zenlenia.deepznms.task.DownloadTask;
import com.zenlenia.deepznms.download.FileDownloader;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.CommonSetting;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 背景音乐选择
 */
public class BgMusicSelectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MusicPlayerManager.PlayerListener, BgMusicAdapter.ActionListener {
    View rootView;
    ListView listView;
    TextView noMusicText;
    /**
     * With 1, the handler shows a confirm dialog before using a track; with any other value it
     * applies the track directly.
     */
    int type;
    BgMusicItems items;
    BgMusicAdapter adapter;
    private static BgMusicItem pendingItem;
    /**
     * Set on the first initMusicState call, so later resumes don't rebind the adapter and reset
     * the list.
     */
    private boolean musicInitialized;
    MusicConfirmDialog confirmDialog;
    LoadingDialog loadingDialog;

    /**
     * Items and type go straight into fields; the fragment's arguments bundle is not used for
     * them.
     */
    public static BgMusicSelectFragment newInstance(BgMusicItems items, int type) {
        BgMusicSelectFragment bgMusicSelectFragment = new BgMusicSelectFragment();
        bgMusicSelectFragment.items = items;
        bgMusicSelectFragment.type = type;
        return bgMusicSelectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_tab, null);
        listView = rootView.findViewById(R.id.anchors_list);
        noMusicText = rootView.findViewById(R.id.m_no_music_tv);
        noMusicText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != confirmDialog) confirmDialog.dismiss();
        // Clearing queued messages and nulling the field makes the download callbacks, which read
        // handler before sending, drop their messages instead of touching a destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    private void bindItems(BgMusicItems items) {
        this.items = items;
        // Built on the first resume; onItemClick and the download callbacks use adapter, so they
        // rely on this having run.
        adapter = new BgMusicAdapter(items, getContext(), this, 0);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the stored choice, tells refresh subscribers, and closes the host activity
            // without setting a result code.
            case R.id.m_no_music_tv:
                CommonSetting.instance().setBackgroundMusicName("");
                CommonSetting.instance().setIsBackgroundMusic(false);
                RxBus.get().post("refresh", new RefreshEvent("music"));
                requireActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items.item directly, so the list must show that list in the same order.
        BgMusicItem item = items.item.get(position);
        // Without MANAGE_EXTERNAL_STORAGE the user is sent to the permission flow, and nothing
        // else in this method runs.
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> msgList = new ArrayList<>();
            msgList.add("存储权限用于保存下载的音乐，请同意授予权限!");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), msgList, permission);
            return;
        }
        if (!Utils.isFastDoubleClick(1000)) {
            DownloadTask existingTask = MusicPlayerManager.getInstance().findTask(item);
            if (existingTask == null) {
                // The item with this fixed name is applied without any download task.
                if (item.getName().equals("免费音乐")) {
                    playMusic(item, true);
                } else {
                    String musicPath = CommonConfig.getMusicPath() + item.getName();
                    // Rejects names that resolve outside the music folder, such as one containing
                    // ../, before any download starts.
                    if (!isInMusicDir(musicPath)) {
                        return;
                    }
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.id = item.getId();
                    // A score that is not a decimal integer throws NumberFormatException here.
                    downloadTask.score = Integer.parseInt(item.getScore());
                    downloadTask.path = musicPath;
                    downloadTask.url = item.url;
                    downloadTask.name = item.getName();
                    downloadTask.size = item.getSize();
                    MusicPlayerManager.getInstance().startDownload(downloadTask);
                }
            } else {
                // A finished task is used as is; any other status resumes the same task instead of
                // creating a new one.
                switch (existingTask.status) {
                    case Finished:
                        playMusic(item, true);
                        break;
                    default:
                        MusicPlayerManager.getInstance().resumeDownload(existingTask);
                        break;
                }
            }
        } else {
            showToast("请不要快速点击");
        }
        // Runs after a normal click and after a fast double click alike, so the row's button is
        // registered and the list redrawn either way.
        final View downloadButton = view.findViewById(R.id.download_btn);
        if (downloadButton != null) {
            OnlineMusicFragment.putTextView(item.getId(), (TextView) downloadButton);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseDownloads();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so the shared manager reports downloads to this fragment
        // while it is visible.
        MusicPlayerManager.getInstance().setListener(this);
        initMusicState();
    }

    @Override
    public void onMusicSelected(BgMusicItem item) {
        // Applies the item's existing task, then returns result 1001 and closes the activity.
        useMusic(MusicPlayerManager.getInstance().findTask(item));
        Intent intent = new Intent();
        getActivity().setResult(1001, intent);
        getActivity().finish();
    }

    @Override
    public void playMusic(BgMusicItem item, boolean play) {
        if (play) {
            CommonSetting.instance().setBackgroundMusicUrl(item.url);
            CommonSetting.instance().setBackgroundMusicName(item.getName());
            CommonSetting.instance().setIsBackgroundMusic(true);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), "解码中...");
            }
            loadingDialog.showDialog();
            final DownloadTask task = MusicPlayerManager.getInstance().findTask(item);
            // A track with no download task (the free one) has no file to decode; it is only
            // chosen above.
            if (task == null) {
                loadingDialog.hideDialog();
                return;
            }
            // The temporary mp3 path is cleared before each preparation.
            FileUtil.delFile(CommonConfig.getMp3TmpPath());
            String musicPath = CommonConfig.getMusicPath() + task.name;
            if (!isInMusicDir(musicPath)) {
                loadingDialog.hideDialog();
                return;
            }
            // The path is recomputed from the current music folder and written back into the task
            // object the manager holds.
            task.path = musicPath;
            File mp3File = new File(task.path + ".mp3");
            // The .mp3 copy is made only when CommonConfig.getMusicPath() + name + ".mp3" is
            // missing. When it exists, message 1000 is sent at once, still with the 1000 ms delay.
            if (!mp3File.exists()) {
                FileDownloader.download(task.path, task.path + ".mp3", new ResponseCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        Message message = new Message();
                        message.what = 1000;
                        message.obj = task;
                        // Message 1000 carries the task and is delivered after 1000 ms on the
                        // handler's thread. The handler is null once the view is gone; it is read
                        // once, as the main thread may null it between the check and the send.
                        Handler current = handler;
                        if (current != null) {
                            current.sendMessageDelayed(message, 1000);
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        Handler current = handler;
                        if (current != null) {
                            current.sendEmptyMessage(2000);
                        }
                    }
                });
            } else {
                Message message = new Message();
                message.what = 1000;
                message.obj = task;
                handler.sendMessageDelayed(message, 1000);
            }
        } else {
            // With play false, the item is only remembered; the progress and finish callbacks below
            // act on it. The field is static, so it is shared by every instance.
            pendingItem = item;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // A message that arrives after the fragment has left its activity is dropped,
                    // and the loading dialog is left as it is.
                    if (getActivity() == null) return;
                    if (loadingDialog != null) loadingDialog.hideDialog();
                    DownloadTask task = (DownloadTask) msg.obj;
                    // The dialog's switch only toggles the on flag and posts a refresh; name and
                    // path are not written here.
                    if (type == 1) {
                        adapter.resetState();
                        confirmDialog = new MusicConfirmDialog(getActivity());
                        confirmDialog.setTask(task);
                        confirmDialog.setOnBackgroundSwitchListener(new BackgroundSwitchListener() {
                            @Override
                            public void onBackgroundSwitch(boolean isOn) {
                                CommonSetting.instance().setIsBackgroundMusic(isOn);
                                RxBus.get().post("refresh", new RefreshEvent("music"));
                            }
                        });
                        confirmDialog.show();
                    } else {
                        useMusic(task);
                    }
                    break;
                case 2000:
                    if (null != loadingDialog) loadingDialog.hideDialog();
                    break;
            }
        }
    };

    /** Makes the task's track the background music (name, path, path2, on) and tells listeners. */
    private static void useMusic(DownloadTask task) {
        CommonSetting.instance().setBackgroundMusicName(task.name);
        // Stored as name;path;url. For example, name a, path /m/a and url u give a;/m/a;u.
        CommonSetting.instance().setBackgroundMusicPath(task.name + ";" + task.path + ";" + task.url);
        CommonSetting.instance().setBackgroundMusicPath2(task.url);
        CommonSetting.instance().setIsBackgroundMusic(true);
        RxBus.get().post("refresh", new RefreshEvent("music"));
    }

    @Override
    public void onDownloadCancel(DownloadTask task) {

    }

    @Override
    public void onDownloadProgress(DownloadTask task, final float progress) {
        // The update is posted to the UI thread and only applies when the task id equals
        // pendingItem's id, so progress for other tasks leaves the list unchanged.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingItem != null && !TextUtils.isEmpty(pendingItem.getId()) && pendingItem.getId().equals(task.id)) {
                    adapter.updateTask(task);
                }
            }
        });
    }

    void initMusicState() {
        if (musicInitialized) return;
        musicInitialized = true;
        bindItems(items);
        String backgroundMusicName = CommonSetting.instance().getBackgroundMusicName();
        boolean isBackgroundMusic = CommonSetting.instance().getIsBackgroundMusic();
        // The no-music option is hidden only when the stored name is empty and background music is
        // off, that is, when there is no choice to clear.
        if (StringUtil.isEmpty(backgroundMusicName) && !isBackgroundMusic) {
            noMusicText.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves both paths canonically, so ../ and links are followed before the prefix test. For
     * example, a base of /x/music and a path of /x/music/../a give /x/a, which is rejected.
     */
    private static boolean isInMusicDir(String path) {
        try {
            String basePath = new File(CommonConfig.getMusicPath()).getCanonicalPath();
            // The trailing separator keeps a sibling such as /x/music2 from matching a base of
            // /x/music. The base folder itself also fails, since its canonical path lacks that
            // separator.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Index -1 leaves no row selected; state is then reset and the list redrawn.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.setSelectedIndex(-1);
            adapter.resetState();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Start, cancel, failure, flag and all-finished events are received from the manager but not
     * acted on by this fragment.
     */
    @Override
    public void onDownloadStart(DownloadTask task) {

    }

    @Override
    public void onDownloadFinished(DownloadTask task) {
        // The finished task is matched to the pending item by url. On a match, its track becomes
        // the background music and the activity closes.
        if (pendingItem != null && task.url.equals(pendingItem.getUrl())) {
            useMusic(task);
            Intent intent = new Intent();
            getActivity().setResult(1001, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task, int httpCode, String message, String url) {

    }

    @Override
    public void onDownloadFlagChanged(int value) {

    }

    @Override
    public void onDownloadAllFinished() {

    }
}
