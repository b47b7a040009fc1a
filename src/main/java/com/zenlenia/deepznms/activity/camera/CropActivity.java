/*
 * Loads an image whose path arrives in the launching intent, downsamples it, detects document
 * corners with SmartCropper and shows them in a CropImageView for the user to adjust. The rotate
 * buttons redraw the shared bitmap field and rescan corners, and reset re-reads the file, which
 * discards any rotation. Confirm crops the image, writes it as a JPEG to the configured crop path,
 * runs OCR on that file, joins the recognized lines, stores them in preferences, posts a refresh
 * event and closes. initView must run before any click, because it binds the views, sets imagePath
 * and creates the loading dialog.
 */
package com.zenlenia.deepznms.activity.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.log.util.LogUtils;

import com.hwangjr.rxbus.RxBus;
import com.zenlenia.baseutils.util.ToastUtil;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.camera.OcrHelper;
import com.zenlenia.deepznms.dialog.LoadingDialog;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.CommonConfig;
import com.zenlenia.deepznms.utils.SPUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.utils.UmengUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.jessyan.autosize.internal.CancelAdapt;
import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CancelAdapt marks this activity so the AutoSize screen adaptation skips it.
 */
public class CropActivity extends BaseActivity implements CancelAdapt {
    /**
     * Preference key that recognizeText writes the joined OCR text under before finishing.
     */
    public static final String CROP_TEXT_KEY = "crop_txt";
    private ImageView backView;
    private TextView titleView;
    private CropImageView cropImageView;
    private LinearLayout rootLayout;
    private LinearLayout leftRotateLayout;
    private LinearLayout rightRotateLayout;
    private ImageView confirmView;
    private LinearLayout resetLayout;


    /**
     * The currently displayed, downsampled image; loadCropImage and rotateBitmap replace it, so
     * scanning and cropping act on the latest orientation.
     */
    Bitmap bitmap;
    String imagePath;

    /**
     * Corners from the most recent SmartCropper scan, in the coordinates of the bitmap field.
     */
    Point[] cropPoints;

    /**
     * Created in initView; recognizeText shows it and onDestroy hides it.
     */
    LoadingDialog loadingDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }


    /**
     * Each of the five listeners only forwards to dispatchClick, which branches on the view id.
     */
    private void bindViews(final View rootView) {
        this.titleView = rootView.findViewById(R.id.m_title_tv);
        this.rootLayout = rootView.findViewById(R.id.m_root_ll);
        this.cropImageView = rootView.findViewById(R.id.m_crop_iv);
        this.backView = rootView.findViewById(R.id.m_back_iv);
        this.resetLayout = rootView.findViewById(R.id.m_reset_ll);
        this.leftRotateLayout = rootView.findViewById(R.id.m_left_rotate_ll);
        this.rightRotateLayout = rootView.findViewById(R.id.m_right_rotate_ll);
        this.confirmView = rootView.findViewById(R.id.m_confirm_iv);

        this.backView.setOnClickListener(v -> {
            onBackClick(v);
        });
        this.resetLayout.setOnClickListener(v -> {
            onResetClick(v);
        });
        this.leftRotateLayout.setOnClickListener(v -> {
            onLeftRotateClick(v);
        });
        this.rightRotateLayout.setOnClickListener(v -> {
            onRightRotateClick(v);
        });
        this.confirmView.setOnClickListener(v -> {
            onConfirmClick(v);
        });
    }


    /**
     * The first decode reads only the dimensions, the sample size is chosen from them, and the
     * second decode loads the pixels at that reduced size.
     */
    private void loadCropImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        this.bitmap = bitmap;
        // The scan runs on the downsampled bitmap, so the points match the image handed to the
        // view.
        cropPoints = SmartCropper.scan(bitmap);
        // Automatic scanning is off because the points are supplied explicitly on the next lines.
        cropImageView.setAutoScanEnable(false);
        cropImageView.setImageToCrop(bitmap);
        cropImageView.setCropPoints(cropPoints);

    }

    private void onBackClick(View view) {
        dispatchClick(view);
    }

    private void dispatchClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_reset_ll) {
            loadCropImage();
        } else if (id == R.id.m_left_rotate_ll) {
            rotateBitmap(-90);
            // The old points describe the unrotated image, so the rotated bitmap is scanned again
            // before it is shown.
            cropPoints = SmartCropper.scan(bitmap);
            cropImageView.setImageToCrop(bitmap);
            cropImageView.setCropPoints(cropPoints);

        } else if (id == R.id.m_right_rotate_ll) {
            rotateBitmap(90);
            cropPoints = SmartCropper.scan(bitmap);
            cropImageView.setImageToCrop(bitmap);
            cropImageView.setCropPoints(cropPoints);
        } else if (id == R.id.m_confirm_iv) {
            // crop returns null when cropping fails, which shows a toast and keeps the activity
            // open.
            Bitmap crop = cropImageView.crop();
            if (crop != null) {
                // The crop overwrites the same fixed path that recognizeText passes to OcrHelper,
                // so it is saved before recognition starts.
                saveBitmap(crop, new File(CommonConfig.getCropPath()));
                recognizeText();
            } else {
                ToastUtil.show(this,"裁切失败");
            }

        }
    }

    private void onConfirmClick(View view) {
        dispatchClick(view);
    }

    private void onRightRotateClick(View view) {
        dispatchClick(view);
    }

    private void onLeftRotateClick(View view) {
        dispatchClick(view);
    }

    private void onResetClick(View view) {
        dispatchClick(view);
    }

    /**
     * Writes JPEG at quality 100; an IOException is printed and not rethrown, so the caller goes
     * on to recognition either way.
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides the longer side by 1000 and drops the remainder: 4000x3000 gives 4000/1000 = 4, so
     * the image decodes at about 1000x750. 1500x800 gives 1, and sizes up to 1000 on both sides
     * keep 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (height > 1000 || width > 1000) {
            if (height > width) {
                sampleSize = height / 1000;
            } else {
                sampleSize = width / 1000;
            }
        }
        return sampleSize < 1 ? 1 : sampleSize;
    }

    private void recognizeText() {
        // Skips recognition when the activity is already closing, so the dialog is not shown on a
        // window that is going away.
        if (!this.isFinishing()) {
            loadingDialog.showDialog();

            OcrHelper.recognize(this, CommonConfig.getCropPath(), new OcrHelper.OcrCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        LogUtils.log(result);
                        UmengUtil.event(CropActivity.this, "UseCameraRead");
                        JSONObject jsonObject = new JSONObject(result);
                        // Expects a "words_result" array of objects, each with a "words" string. A
                        // missing key throws JSONException, which hides the dialog and leaves the
                        // activity open.
                        JSONArray wordsResult = jsonObject.getJSONArray("words_result");
                        recognizedText = "";
                        for (int i = 0; i < wordsResult.length(); i++) {
                            JSONObject line = wordsResult.getJSONObject(i);
                            // A newline goes only between lines: ["a", "b"] becomes "a\nb". While
                            // the text is still empty, an empty entry adds no separator.
                            if (StringUtil.isEmpty(recognizedText)) {
                                recognizedText = recognizedText + line.getString("words");
                            } else {
                                recognizedText = recognizedText + "\n" + line.getString("words");
                            }

                        }
                        loadingDialog.hideDialog();
                        // The text is stored before the event is posted and before the activity
                        // finishes.
                        SPUtils.put(CROP_TEXT_KEY, recognizedText);
                        //发送事件
                        RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
                        finish();
                    } catch (JSONException e) {
                        loadingDialog.hideDialog();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Holds the latest OCR result and is reset to empty at the start of each response.
     */
    String recognizedText = "";


    @Override
    protected void initView() {
        // Views are looked up from the decor view, which contains the layout from getLayoutId.
        bindViews(this.getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        // loadCropImage decodes from this path, so it must be set before the call below.
        imagePath = getIntent().getStringExtra("imagePath");
        titleView.setText("图片裁剪");

        loadCropImage();

        // Created after the image is loaded but before any confirm click can reach recognizeText.
        loadingDialog = new LoadingDialog(this, "正在识别...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the dialog if the activity is destroyed while recognition is still showing it.
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * Replaces the bitmap field with a rotated copy; callers rescan and hand it to the view
     * themselves. The copy uses RGB_565, which keeps no alpha channel.
     */
    public void rotateBitmap(int rotation) {
        if (bitmap == null) {
            return;
        }
        // 创建一个矩阵对象
        Matrix matrix = new Matrix();
        // 将Bitmap的中心设置为旋转中心
        int halfWidth = bitmap.getWidth() / 2;
        int halfHeight = bitmap.getHeight() / 2;
        matrix.postTranslate(-halfWidth, -halfHeight);
        // 设置旋转角度
        matrix.postRotate(rotation);
        // Shifts back by the swapped half-sizes because width and height trade places. A 400x300
        // image (halfWidth=200, halfHeight=150) turned 90 degrees lands centred at (150, 200) in a
        // 300x400 bitmap. Odd sizes lose half a pixel to integer division.
        matrix.postTranslate(halfHeight, halfWidth);
        // 创建一个新的Bitmap对象，用于存储旋转后的图片
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.RGB_565);
        // 使用Canvas绘制旋转后的图片
        Canvas canvas = new Canvas(rotatedBitmap);
        // The old bitmap is recycled only after drawBitmap has read its pixels into the new one.
        canvas.drawBitmap(bitmap, matrix, null);
        bitmap.recycle(); // 回收内存
        // 用旋转后的Bitmap替换原对象
        bitmap = rotatedBitmap;
    }
}
