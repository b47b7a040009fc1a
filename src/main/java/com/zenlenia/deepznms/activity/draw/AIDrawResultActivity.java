/*
 * Shows AI-generated pictures in a horizontal pager and lets the user save them to the gallery or
 * delete a stored drawing record. With type "draw" the intent already carries the result urls,
 * prompt text and record id, so initView shows them at once. The "portrait" and "idcard" types
 * first upload the local picture, then post its url with templateIds to AccountApi and page
 * through the returned urls. picUrl is shared state: the page callback sets it to the visible
 * picture, and the idcard flow overwrites it with a resized result before savePicture downloads
 * it. imagesLoaded, set by showResults, gates the save button.
 */
package com.zenlenia.deepznms.activity.draw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.baseutils.widget.GradientView;
import com.zenlenia.deepznms.AppConstants;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.rv.PicturePagerAdapter;
import com.zenlenia.deepznms.adapter.rv.TemplateAdapter;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.ai.AiDrawApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.cloud.CloudService;
import com.zenlenia.deepznms.data.DataManager;
import com.zenlenia.deepznms.data.FileUploader;
import com.zenlenia.deepznms.dialog.BottomDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.network.bean.AIDrawBean;
import com.zenlenia.deepznms.network.bean.TextBean;
import com.zenlenia.deepznms.view.ActivityView;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.FileUtil;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.Utils;

import debug.log.util.LogUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 绘图作品
 */
public class AIDrawResultActivity extends BaseActivity implements ActivityView, View.OnClickListener {

    /**
     * Status text shown while uploading and generating; it is hidden once results arrive, and from
     * the start in draw mode.
     */
    private TextView tipTv;
    ViewPager2 viewPager;
    private TextView rightTv;
    GradientView submitGv;
    private TextView titleTv;
    private TextView callWordTv;
    private TextView promptTv;
    private TextView pictureNumTv;
    private LinearLayout rootLayout;
    /**
     * Built lazily on the first idcard save and then reused, so it stays null until
     * showSaveSizeDialog runs.
     */
    private BottomDialog.Builder<BottomDialog.Builder<?>> saveDialog;
    /**
     * Holds the url passed to the latest showSaveSizeDialog call, which the dialog's save button
     * hands on to generateWithType.
     */
    private String saveUrl;
    /**
     * Stays an empty list in draw mode; in the other modes initView replaces it with the intent's
     * list, and both generation requests send it.
     */
    private ArrayList<String> templateIds = new ArrayList<>();
    String picUrl, text, type, localPath, title;
    ImageView backIv;
    /**
     * Only set in draw mode, where deleteRecord sends it as the "id" field.
     */
    private String recordId = null;
    /**
     * Created in initView before any call to showResults, which appends to it.
     */
    PicturePagerAdapter pictureAdapter;
    /**
     * Becomes true only in showResults; until then onClick refuses to save.
     */
    boolean imagesLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_result;
    }

    //绑定控件
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);

        titleTv = view.findViewById(R.id.m_title_tv);
        callWordTv = view.findViewById(R.id.call_word_tv);
        rightTv = view.findViewById(R.id.m_right_tv);
        backIv = view.findViewById(R.id.m_back_iv);
        promptTv = view.findViewById(R.id.m_prompt_tv);
        tipTv = view.findViewById(R.id.m_tip_tv);
        pictureNumTv = view.findViewById(R.id.show_picture_num);
        viewPager = view.findViewById(R.id.show_picture_view_pager);
        submitGv = view.findViewById(R.id.submit_gv);

        backIv.setOnClickListener(this);
        submitGv.setOnClickListener(this);
    }

    /**
     * 删除绘图记录
     */
    private void deleteRecord() {
        // Sends the record id with the case "delete"; on success a RefreshEvent goes out on the
        // "refresh" tag so a subscriber can reload the record list, then the screen closes; on
        // failure it stays open.
        Map<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("id", recordId);
        requestInfo.put("case", "delete");
        AccountApi.post(this, "1133", GsonUtils.beanToJson(requestInfo), new ResponseCallback() {

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(String data) {
                showToast("删除成功");
                RxBus.get().post("refresh", new RefreshEvent("refresh_drawing_record"));
                finish();
            }

            @Override
            public void onFailed(String message) {
                showToast("删除失败");
            }
        });
    }

    private void uploadImage() {
        tipTv.setText("正在上传中...");
        // A random UUID is used as the remote file name, so repeated uploads of the same path get
        // distinct names.
        final UUID fileName = UUID.randomUUID();
        FileUploader.with(this).upload(this, localPath, fileName.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(result);
                // Only portrait and idcard go on to generation; for any other type the uploaded
                // url is just logged and the status text stays as it is.
                if (type.equals("portrait") || type.equals("idcard")) {
                    generateImage(result);
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtils.log(message);
                // Without an uploaded picture there is nothing to generate, so a failed upload
                // closes the screen.
                finish();
            }
        });
    }

    //生成图片
    private void generateImage(String originImageUrl) {
        if (tipTv != null) {
            tipTv.setText("正在上传中...");
        }
        Map<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("templateIds", templateIds);
        requestInfo.put("imageUrl", originImageUrl);
        AccountApi.post(this, "1087", GsonUtils.beanToJson(requestInfo), new ResponseCallback() {

            @Override
            public void onSuccess(String entityText) {
                LogUtils.log(entityText);
                // The results field is a single string; an empty one means no picture was
                // produced, which the code reports as a failed face check before closing.
                AIDrawBean aiDrawBean = GsonUtils.jsonToBean(entityText, AIDrawBean.class);
                String url = aiDrawBean.getData().getResults();
                if (!url.equals("")) {
                    tipTv.setVisibility(View.GONE);
                    promptTv.setVisibility(View.GONE);
                    showResults(url);
                    pictureNumTv.setVisibility(View.VISIBLE);
                } else {
                    showToast("图片生成异常:人脸检测不通过");
                    finish();
                }
            }

            @Override
            public void onFailed(String message) {
                tipTv.setText("生成失败");
                showToast(message);
                // This exact failure message opens the membership page so the user can get more
                // uses.
                if (message.equals("次数不足")) {
                    Utils.goVipCenter(AIDrawResultActivity.this, 0);
                }
            }
        });
    }

    /**
     * 显示结果
     */
    private void showResults(String url) {
        // For example "a,b,c" becomes three pages with an offscreen limit of 3, keeping every page
        // built; a url without commas gives a single page.
        if (url.contains(",")) {
            String[] pathSet = url.split(",");
            viewPager.setOffscreenPageLimit(pathSet.length);
            for (String path : pathSet) {
                pictureAdapter.addItem(path);
            }
        } else {
            viewPager.setOffscreenPageLimit(1);
            pictureAdapter.addItem(url);
        }
        // The adapter is attached only after all items are added, so the pager starts with the
        // full list.
        viewPager.setAdapter(pictureAdapter);

        viewPager.setUserInputEnabled(true);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // The callback keeps picUrl and the "n/total" counter in step with the visible page.
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        viewPager.setCurrentItem(0);
        imagesLoaded = true;
    }

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            picUrl = pictureAdapter.getItem(position);
            // For example, selecting position 1 of three pictures shows "2/3".
            pictureNumTv.setText((position + 1) + "/" + pictureAdapter.getItemCount());
        }
    };

    /**
     * 显示尺寸弹窗
     */
    private void showSaveSizeDialog(String url) {
        // The dialog is built once and reused, so the size selection survives reopening. The save
        // lambda reads saveUrl, the url of the latest call.
        saveUrl = url;
        if (saveDialog == null) {
            saveDialog = new BottomDialog.Builder<>(this);
            saveDialog.setContentView(R.layout.dialog_save_size)
                    .setHeight(80)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView recyclerView = (RecyclerView) saveDialog.findViewById(R.id.recycler_view);
            // The sizes come from DataManager and are shown two per row; tapping an item marks it
            // as the selection that generateWithType reads.
            List<TextBean> sizes = DataManager.getInstance().getIdPhotoSizes();
            TemplateAdapter templateAdapter = new TemplateAdapter();
            templateAdapter.setNewData(sizes);
            templateAdapter.setOnItemClickListener((adapter, view, position) -> {
                templateAdapter.select(position);
            });
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(templateAdapter);
            saveDialog.setOnClickListener(R.id.close_iv, (dialog, view) -> {
                        // The close button only dismisses; the dialog is kept for the next call.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }).
                    setOnClickListener(R.id.save_tv, (dialog, view) -> {
                        generateWithType(templateAdapter, saveUrl, dialog, view);
                    });
        }
        saveDialog.show();
    }

    //根据证件照尺寸生成图片
    private void generateWithType(TemplateAdapter adapter, String imageUrl, BottomDialog dialog, View view) {
        // The loading dialog closes when the request fails or the save ends.
        showLoading("请稍后");
        // The selected size's id goes out as "type", together with the url and templateIds, under
        // the same request code that generateImage uses.
        TextBean item = adapter.getSelectedItem();
        Map<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("imageUrl", imageUrl);
        requestInfo.put("templateIds", templateIds);
        requestInfo.put("type", item.id);
        AccountApi.post(this, "1087", GsonUtils.beanToJson(requestInfo), new ResponseCallback() {

            @Override
            public void onSuccess(String entityText) {
                AIDrawBean aiDrawBean = GsonUtils.jsonToBean(entityText, AIDrawBean.class);
                // picUrl now points at the resized result rather than the visible page, so
                // savePicture downloads that image; the loading dialog stays open until
                // savePicture ends.
                picUrl = aiDrawBean.getData().getResults();
                savePicture();
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                showToast(message);
                if (message.equals("次数不足")) {
                    Utils.goVipCenter(AIDrawResultActivity.this, 0);
                }
            }
        });
    }

    private void reportPicUrl(String url) {
        // Sends the saved picture's url to AiDrawApi; the outcome is only logged and does not
        // affect the user.
        HashMap<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("picUrl", url);
        new AiDrawApi(this).downLmRecord(requestInfo, new ResponseCallback() {

            @Override
            @SuppressLint("StringFormatMatches")
            public void onSuccess(String result) {
                LogUtils.log(result);
            }

            @Override
            public void onFailed(String message) {
                LogUtils.log(message);
            }
        });
    }

    private void savePicture() {
        // Without the storage permission it opens the permission flow with an explanation and
        // returns, so the user has to press save again after granting it.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionsTips = new ArrayList<>();
            permissionsTips.add("存储权限用于保存无水印图片到本地sd卡");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionsTips, permissions);
            hideLoading();
            return;
        }
        showToast("下载中");
        try {
            String path = CommonConfig.getTmpPath();
            // The name is the current milliseconds plus the url's extension, for example 12345 and
            // ".png" give "12345.png" in the tmp folder.
            String fileName = System.currentTimeMillis() + FileUtil.getExtensionNameFromUrl(picUrl);
            CloudService.getInstance().download(new URL(picUrl), path, fileName, new CloudService.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {
                    hideLoading();
                    String picPathName = file.getPath();
                    // The watermark is added only for non-draw results and only when
                    // AppConstants.appChannel equals the given literal. The watermarked copy is
                    // written under a new name in the tmp folder.
                    if (!type.equals("draw") && "oppo".equals(AppConstants.appChannel)) {
                        Bitmap bmp = addWatermark(picPathName);
                        picPathName = CommonConfig.getTmpPath() + System.currentTimeMillis() / 1000 + ".png";
                        Utils.saveBitmapFile(bmp, picPathName);
                    }
                    FileUtil.saveImageToGallery(AIDrawResultActivity.this, BitmapFactory.decodeFile(picPathName));
                    // Deletes the downloaded copy by the same tmp path and name that were passed
                    // to download.
                    FileUtil.delFile(CommonConfig.getTmpPath() + fileName);
                    showToast("文件已添加到相册！");
                    // The url is reported only after the picture has been written to the gallery.
                    reportPicUrl(picUrl);
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    hideLoading();
                    showToast(R.string.download_failed);
                }
            });
        } catch (MalformedURLException exception) {
            // A picUrl that cannot be parsed as a URL ends the save the same way as a failed
            // download.
            exception.printStackTrace();
            hideLoading();
            showToast(R.string.download_failed);
        }
    }

    private Bitmap addWatermark(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // The scale compares the bitmap with a 1080 by 2206 reference and takes the smaller side:
        // a 540 by 1103 picture gives 0.5, so the text is half of 16sp; a 2160 by 2206 picture
        // gives min(2, 1) = 1.
        float ratio = Math.min(bitmap.getWidth() / 1080f, bitmap.getHeight() / 2206f);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int size = Math.round(Utils.sp2px(this, 16f) * ratio);
        textPaint.setTextSize(size);
        textPaint.setColor(ContextCompat.getColor(this, R.color.white));

        Rect bounds = new Rect();
        textPaint.getTextBounds("1", 0, 1, bounds);
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        textPaint.setDither(true); // 获取更清晰的图像采样
        textPaint.setFilterBitmap(true);// 过滤一些
        // getConfig can return null for some bitmaps, so ARGB_8888 is used for the copy in that
        // case.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // The text baseline sits 10dp times the ratio from the left edge and from the bottom edge.
        canvas.drawText("图片由AI生成", Math.round(Utils.dip2px(this, 10f) * ratio), bitmap.getHeight() - Math.round(Utils.dip2px(this, 10f) * ratio), textPaint);
        return bitmap;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);
        titleTv.setText("绘画结果");
        // Every branch below and in onClick calls equals on type, so the intent must supply it.
        type = getIntent().getStringExtra("type");
        pictureAdapter = new PicturePagerAdapter();
        if (type.equals("draw")) {
            // In draw mode the "TITLE" extra holds the picture url or comma-separated urls handed
            // to showResults; the page callback later replaces picUrl with a single url.
            picUrl = getIntent().getStringExtra("TITLE");
            text = getIntent().getStringExtra("TEXT");
            recordId = getIntent().getStringExtra("key");
            rightTv.setText("删除");
            rightTv.setOnClickListener(v -> deleteRecord());
            tipTv.setVisibility(View.GONE);
            callWordTv.setText(text);
            promptTv.setVisibility(View.VISIBLE);
            showResults(picUrl);
        } else {
            localPath = getIntent().getStringExtra("path");
            title = getIntent().getStringExtra("title");
            // This list is what both generation requests send as templateIds.
            templateIds = getIntent().getStringArrayListExtra("templateIds");
            uploadImage();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.submit_gv) {
            // Saving needs a loaded picture, so presses before showResults only show a wait
            // message.
            if (!imagesLoaded) {
                showToast("请稍等，图片加载中");
                return;
            }
            // Draw and portrait save the visible page directly; idcard first asks for a size and
            // generates again; any other type does nothing.
            if (type.equals("draw")) {
                savePicture();
            } else if (type.equals("idcard")) {
                showSaveSizeDialog(picUrl);
            } else if (type.equals("portrait")) {
                savePicture();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that may still be showing when the screen ends, for example
        // when a save is still in progress.
        hideLoading();
    }
}
