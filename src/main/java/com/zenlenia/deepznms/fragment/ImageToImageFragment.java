/*
 * Lets the user pick a source picture and enter a prompt, then uploads the picture and sends the
 * returned URL with the prompt to img2ImgCommon. The picker launcher sets imagePath and the
 * preview. draw reads imagePath, so a picture must be picked before a draw can start. Upload
 * success builds the request map and passes the drawing result to a DrawCallback. Upload failure
 * closes the loading state and shows the message.
 */
package com.zenlenia.deepznms.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.dmcbig.mediapicker.entity.Media;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.AiDrawApi;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.data.FileUploader;
import com.zenlenia.deepznms.dialog.ConfirmDialog;
import com.zenlenia.deepznms.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The image-to-image page of AI drawing: a picture from the media picker is uploaded, then drawn
 * anew from the prompt by img2ImgCommon and shown on the result screen.
 */
public class ImageToImageFragment extends Fragment {

    /** True while this page is the current one. */
    private boolean active;
    /**
     * Path of the picked picture. It is null until the picker returns one, and draw stops with a
     * toast while it is null.
     */
    private String imagePath;
    /**
     * Preview set in onCreateView. The picker result writes the decoded picture into it.
     */
    private ImageView imageView;

    /** The picker's first picture becomes the source image. */
    private final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A picker closed without a result can return a null Intent, which leads to a null
                // list and leaves the earlier picture in place.
                Intent data = result.getData();
                ArrayList<Media> picked = data == null ? null : data.getParcelableArrayListExtra("select_result");
                // Only the first picked item is used. An empty list changes nothing.
                if (picked != null && picked.size() > 0) {
                    imagePath = picked.get(0).path;
                    imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }
            });

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_to_image, container, false);
        imageView = view.findViewById(R.id.m_image_iv);
        EditText promptEdit = view.findViewById(R.id.m_prompt_et);
        // The Intent comes from ConfirmDialog.pickOneImage, and its result is handled by
        // pickerLauncher above.
        view.findViewById(R.id.m_pick_tv).setOnClickListener(v -> pickerLauncher.launch(ConfirmDialog.pickOneImage(requireContext())));
        // The prompt is read when the button is pressed, not when the view is built.
        view.findViewById(R.id.m_draw_tv).setOnClickListener(v -> draw(promptEdit.getText().toString()));
        return view;
    }

    /**
     * Checks the picture first and then the prompt. With neither set, only the picture toast
     * appears. After both checks pass it uploads the file and, on success, requests the drawing.
     */
    private void draw(String prompt) {
        BaseActivity activity = (BaseActivity) requireActivity();
        if (imagePath == null) {
            activity.showToast("请选择图片");
            return;
        }
        if (StringUtil.isEmpty(prompt)) {
            activity.showToast("请输入画面描述");
            return;
        }
        // Nothing in the success branch closes this loading, so it stays open while the drawing
        // request runs. Only onFailed below closes it.
        activity.showLoading("正在上传中...");
        // Each upload gets a fresh random UUID as its name, so drawing the same file twice uploads
        // it under two different names.
        FileUploader.with(activity).upload(activity, imagePath, UUID.randomUUID().toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                HashMap<String, Object> param = new HashMap<>();
                // The request carries the uploaded file's address, not the local path.
                param.put("imageUrl", imageUrl);
                param.put("prompt", prompt);
                new AiDrawApi(activity).img2ImgCommon(param, new DrawCallback(activity, prompt));
            }

            @Override
            public void onFailed(String message) {
                activity.hideLoading();
                activity.showToast(message);
            }
        });
    }
}
