/*
 * Collects feedback text and up to four picked photos, then sends them together in one multipart
 * POST. Photo selection goes through ProblemFeedActivity: the add button hands a PhotoPickerIntent
 * to the activity, and the activity reports each new selection back through
 * onSelectedPhotosChanged. That callback also receives the initial list from the fragment
 * arguments. selectedPhotos is the state shared between that callback and submit(), which turns
 * each path into an imageN file part. The loading dialog is opened in submit() and closed only in
 * the callback's onFinished.
 */
package com.caltedor.pinganmember.fragment.problem;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.ProblemFeedActivity;
import com.caltedor.pinganmember.adapter.PhotoAdapter;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.SaveFeedBackBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.fragment.BaseFragment;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.xutils.common.Callback;

/**
 * 意见反馈：填写内容，附上照片（点照片可预览、删除），提交
 */
public class FeedBackFrament extends BaseFragment implements ProblemFeedActivity.PhotoSelectListener {

    private EditText contentEdit;
    private RecyclerView photoList;
    /**
     * Paths currently chosen; onSelectedPhotosChanged replaces the whole list and submit() reads
     * it.
     */
    private ArrayList<String> selectedPhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_problem_feedback, container, false);
        contentEdit = (EditText) rootView.findViewById(R.id.feedback_content);
        photoList = (RecyclerView) rootView.findViewById(R.id.feedback_photos);
        // Four photo columns, matching the picker limit of four set below.
        photoList.setLayoutManager(new GridLayoutManager(activity, 4));
        // Shows the photos passed in the arguments under "selectedPhotos" through the same method
        // that later picks use.
        onSelectedPhotosChanged(getArguments().getStringArrayList("selectedPhotos"));
        // 选图、预览删除的结果由 ProblemFeedActivity 收到后交给这里
        ((ProblemFeedActivity) activity).setPhotoSelectListener(this);
        rootView.findViewById(R.id.feedback_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(activity);
                // At most four photos per pick and no camera entry; the chosen paths arrive later
                // through onSelectedPhotosChanged, not here.
                intent.setPhotoCount(4);
                intent.setShowCamera(false);
                ((ProblemFeedActivity) activity).startActivityForPhotos(intent);
            }
        });
        rootView.findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return rootView;
    }

    @Override
    public void onSelectedPhotosChanged(ArrayList<String> selectedPhotos) {
        // submit() reads this field, so the last list reported here is the one uploaded; a new
        // adapter is set on every change rather than updating the old one.
        this.selectedPhotos = selectedPhotos;
        // mode 1：点照片打开大图，可删除
        photoList.setAdapter(new PhotoAdapter(activity, selectedPhotos, 1));
    }

    /**
     * Checks the trimmed content, then builds the form: encrypted token, buyer id, content and one
     * File per photo. Empty or whitespace-only text stops here with a toast and sends no request.
     */
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read from the cached login file on each submit; the token and buyer id sent below come
        // from it.
        LoginBean user = CacheManager.userCache.get(activity);
        // Opened before the request and closed in feedbackCallback.onFinished.
        showLoadingDialog(true, false);
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the token goes through encryptToHex; the other fields are sent as they are.
        params.put("token", encryptToHex(user.getToken()));
        params.put("buyerCustId", user.getBuyermsg().getBuyerCustId());
        params.put("content", content);
        // 照片依次为 image1、image2……
        for (int i = 0; i < selectedPhotos.size(); i++) {
            // Keys start at 1, so three photos become image1, image2 and image3; an empty list
            // adds no image keys.
            params.put("image" + (i + 1), new File(selectedPhotos.get(i)));
        }
        // Multipart because the map holds File values; the response is delivered to
        // feedbackCallback.
        HttpRequestUtil.doMultipartPost(activity, ApiUrls.SAVE_FEEDBACK_URL, params, feedbackCallback);
    }

    private Callback.CommonCallback<SaveFeedBackBean> feedbackCallback = new Callback.CommonCallback<SaveFeedBackBean>() {
        @Override
        public void onSuccess(SaveFeedBackBean result) {
            // A false status means the server refused the save: its infor text is shown and the
            // page stays open so the user can submit again.
            if (result.isStatus()) {
                ToastUtil.makeText(activity, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                // Closes the hosting activity, leaving the feedback screen after a successful
                // save.
                activity.finish();
            } else {
                ToastUtil.makeText(activity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Connection and timeout failures get their own messages; every other error gets a
            // generic retry hint.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so neither path leaves the dialog open.
            showLoadingDialog(false, false);
        }
    };
}
