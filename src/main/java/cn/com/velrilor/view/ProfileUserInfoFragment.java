/*
 * Lets the user set a profile's photo and name, either for a new profile (no id argument) or for
 * an existing one. Each time the view data is synced, UpdateAsyncTask reads every stored profile
 * name for duplicate checks. The photo comes from the temp photo file or the profile's saved
 * avatar, and the button captions are set. Tapping the photo asks for camera permission if needed,
 * then takes or picks an image, checks its format, crops it and checks the cropped size. For a new
 * profile the post button saves a draft profile to shared preferences and moves on; for an
 * existing one SyncAsyncTask patches the name on the server, then uploads the temp photo and keeps
 * a local copy.
 */
package cn.com.velrilor.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemProfileDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ProfileUserInfoFragment extends BaseFragment {
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult match on to tell the
     * permission prompt, the take-or-pick step and the crop step apart.
     */
    private static final int REC_PERMISSION = 100;
    private static final int REC_PHOTO = 200;
    private static final int REC_CROP = 300;

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    AppCompatEditText etName;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.tv_post)
    TextView tvPost;

    /**
     * Comes from the fragment arguments in onCreate; a null or empty value means the screen
     * creates a profile.
     */
    private String itemProfileId;
    /**
     * Current name of the edited profile, set when UpdateAsyncTask finishes, so that keeping the
     * same name does not trip the duplicate check.
     */
    private String itemProfileName;
    /**
     * Chooses the title, the captions, where the photo is read from and what the post button does.
     */
    private boolean isForCreate;
    /**
     * Names of all stored profiles, filled by the updateView callback; it stays null until that
     * first load has finished.
     */
    private List<String> profileNameList;

    /**
     * Rebuilt on each photo tap: it is cleared, then CAMERA is added only when the user confirms
     * the notice dialog.
     */
    private List<String> permissionList = new ArrayList<>();

    /**
     * Decoded photo shown in ivPhoto; onStop recycles it and updateView decodes it again.
     */
    private Bitmap bitmap;

    /**
     * Both tasks are kept only so that onStop can cancel them.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    /**
     * Pass null or an empty id to open the screen in create mode.
     */
    static ProfileUserInfoFragment newInstance(String profileId) {
        ProfileUserInfoFragment fragment = new ProfileUserInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", profileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            itemProfileId = bundle.getString("ItemProfileId");
        }
        // isEmpty is true for both null and "", so a missing bundle also means create mode.
        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_user_info, container, false);
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK, isForCreate ? R.string.title_profile_create_photo : R.string.title_profile_user_info);

        return view;
    }

    @Override
    protected void syncViewData() {
        // Every view data sync reloads the profile list and the photo from storage.
        updateView();
    }

    @Override
    protected void updateView() {

        // The progress dialog stays up until the task callback has filled the views and calls
        // dismiss.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<String>() {
            @Override
            public void callBack(String result, Object... params) {
                // params[0] is the name list that UpdateAsyncTask.onPostExecute passes; only
                // String entries are copied into a typed list, and anything else leaves the list
                // empty.
                List<String> profiles = new ArrayList<>();
                if (params[0] instanceof List) {
                    for (Object o : (List) params[0]) {
                        if (o instanceof String) {
                            profiles.add((String) o);
                        }
                    }
                }
                profileNameList = profiles;

                if (isForCreate) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 1 decodes the image at full resolution.
                        options.inSampleSize = 1;
                        File file = CommonUtil.getPhotoTempFile();
                        // An empty temp file counts as missing, so the default photo icon is shown
                        // instead.
                        if (!file.exists() || file.length() == 0) {
                            throw new FileNotFoundException();
                        }
                        bitmap = CommonUtil.decodeBitmap(file, options);
                        ivPhoto.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        ivPhoto.setImageResource(R.mipmap.ic_photo);
                    }

                    tvPre.setText(R.string.gen_cancel);
                    tvPost.setText(R.string.caption_next_button);
                } else {
                    // result is the name of the profile whose id matches, or null when no stored
                    // profile has that id.
                    itemProfileName = result;

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        File filesDir = new File(context.getFilesDir(), "profile");
                        // A photo picked on this screen, still in the temp file, is shown before
                        // the saved avatar. For id "7" the fallback is
                        // files/profile/p7_avatar.jpg, the file SyncAsyncTask writes after an
                        // upload.
                        File file = CommonUtil.getPhotoTempFile();
                        if (!file.exists()) {
                            file = new File(filesDir, String.format(Locale.getDefault(), "p%s_avatar.jpg", itemProfileId));
                        }
                        // File.length is 0 for a file that does not exist, so this check covers
                        // both a missing and an empty file.
                        if (file.length() == 0) {
                            throw new FileNotFoundException();
                        }
                        bitmap = CommonUtil.decodeBitmap(file, options);
                        ivPhoto.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        ivPhoto.setImageResource(R.mipmap.ic_photo);
                    }

                    // The existing name is prefilled so the user edits it rather than retyping it.
                    etName.setText(result);
                    tvPre.setText(R.string.gen_cancel);
                    tvPost.setText(R.string.text_complete);
                }
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    /**
     * Cancelled AsyncTasks get onCancelled instead of onPostExecute, so neither callback touches
     * views after the fragment stops. The recycled photo is taken off the view first; updateView
     * sets it again on resume.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (bitmap != null && !bitmap.isRecycled()) {
            ivPhoto.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }

        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }

        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("Status: onRequestPermissionsResult with requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions)
                + ", grantResult = " + Arrays.toString(grantResults));
        if (requestCode == REC_PERMISSION) {
            // Camera opens only if every requested permission was granted. For example, grants {0,
            // -1} fold to 0 and fall back to the picker, and so does an interrupted request, which
            // delivers no grants at all.
            int result = grantResults.length > 0 ? 1 : 0;
            for (int grantResult : grantResults) {
                result &= grantResult == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            }
            if (result != 0) {
                startActivityForResult(CommonUtil.getPhotoTakeIntent(), REC_PHOTO);
            } else {
                // Without the camera permission, fall back to picking an existing image
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REC_PHOTO);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("Status: onActivityResult with requestCode = " + requestCode + ", resultCode = " + resultCode
                + ", data = " + (data != null && data.getData() != null ? data.getData() : "Null"));
        // Results for any other request code, or cancelled ones, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REC_PHOTO) {
            // A picker returns a content Uri in data; a camera capture returns none, so the Uri of
            // the file the take intent wrote is used.
            Uri selectedImage = data != null && data.getData() != null ? data.getData() : CommonUtil.getPhotoUri(CommonUtil.getPhotoTakeFile());
            // Looks up the MediaStore row to get a real file name, so the extension can be checked
            // before cropping. The cursor is closed on every path before a catch runs.
            try (Cursor cursor = context.getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    long id = cursor.getLong(idIndex);
                    String path = cursor.getString(dataIndex);
                    cursor.close();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // The crop step gets a media Uri built from the row id rather than the
                            // Uri first returned.
                            selectedImage = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            String name = file.getName();
                            // For "photo.PNG" this gives ".PNG", which the check below accepts
                            // case-insensitively. A name with no dot makes substring(-1) throw,
                            // which the generic catch reports as an invalid picture.
                            String extension = name.substring(file.getName().lastIndexOf("."));
                            Timber.d("Result: ID = %d, File = %s, Extension = %s, Size = %d, Uri = %s", id, name, extension, file.length(), selectedImage);
                            if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                                    || extension.equalsIgnoreCase(".png"))) {
                                startActivityForResult(CommonUtil.getPhotoCroppedIntent(selectedImage), REC_CROP);
                            } else {
                                Toast.makeText(context, R.string.err_picture_format, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    // A null or empty cursor goes to the IllegalArgumentException handler, which
                    // crops the Uri as returned, without the format check.
                    throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // With no app that crops, there is no crop intent and nothing starts.
                Intent cropIntent = CommonUtil.getPhotoCroppedIntent(selectedImage);
                if (cropIntent != null) {
                    startActivityForResult(cropIntent, REC_CROP);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.err_picture_invalid, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REC_CROP) {
            // The size check reads the photo temp file, the same file updateView shows and
            // SyncAsyncTask uploads.
            File photoFile = CommonUtil.getPhotoTempFile();
            if (photoFile.exists()) {
                Timber.d("Result: Corp = %d", photoFile.length());
                // Cropped photo must not exceed the upload size limit
                if (photoFile.length() > 100000L) {
                    tvPost.setEnabled(false);
                    tvPost.setAlpha(0.3F);
                    Toast.makeText(context, R.string.err_picture_size, Toast.LENGTH_LONG).show();
                } else {
                    tvPost.setEnabled(true);
                    tvPost.setAlpha(1.0F);
                }
            }
        }
    }

    @OnClick({R.id.iv_photo, R.id.tv_pre, R.id.tv_post})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo:
                // Cleared so that repeated taps do not stack duplicate CAMERA entries in the
                // request.
                permissionList.clear();
                // With the permission already granted the camera opens at once; otherwise a notice
                // dialog comes first, and the permission is requested only from its confirm
                // callback.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.showConfirmDialog(activity,
                            getString(R.string.title_notice),
                            getString(R.string.profile_user_info_dialog_message),
                            getString(R.string.caption_confirm),
                            null,
                            null,
                            new DialogCallBack() {
                                @Override
                                public void callBack(Object... params) {
                                    permissionList.add(Manifest.permission.CAMERA);
                                    requestPermissions(permissionList.toArray(new String[0]), REC_PERMISSION);
                                }
                            });
                } else {
                    startActivityForResult(CommonUtil.getPhotoTakeIntent(), REC_PHOTO);
                }
                break;
            case R.id.tv_pre:
                activity.onBackPressed();
                break;
            case R.id.tv_post:
                // getText can return null; in that case the tap does nothing.
                if (etName.getText() != null) {
                    final String name = etName.getText().toString();
                    if (isForCreate) {
                        if (name.length() == 0) {
                            Toast.makeText(context, R.string.err_name_invalid, Toast.LENGTH_LONG).show();
                        } else if (profileNameList.contains(name)) {
                            Toast.makeText(context, R.string.err_name_duplicated, Toast.LENGTH_LONG).show();
                        } else {
                            String placeholder = "New";
                            // The draft is built with the fixed id "New", and the entered name is
                            // set on it.
                            ItemProfile item = new ItemProfile(placeholder);
                            item.setName(name);
                            // Enable all features
                            item.setInternetDisable(false);
                            item.setManagementEnable(true);
                            item.setBedtimeEnable(true);
                            item.setTimeLimitsEnable(true);

                            // The draft is stored as JSON under PrefTempProfileItem for the next
                            // page; nothing is written to the database here.
                            SharedPrefUtil.putSharedPref("PrefTempProfileItem", new Gson().toJson(item));
                            forwardPage(ProfileDeviceEditFragment.newInstance(null), false);
                            hideKeyboard();
                        }
                    } else {
                        if (name.length() == 0) {
                            Toast.makeText(context, R.string.err_name_invalid, Toast.LENGTH_LONG).show();
                        } else if (!name.equals(itemProfileName) && profileNameList.contains(name)) {
                            Toast.makeText(context, R.string.err_name_duplicated, Toast.LENGTH_LONG).show();
                        } else {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(itemProfileId, new AsyncTaskCallBack<APIResult>() {
                                @Override
                                public void callBack(APIResult result, Object... params) {
                                    DialogUtil.dismiss();
                                    // On success the screen goes back; on failure the result is
                                    // passed to ErrorHandleUtil.
                                    if (result.isSuccess()) {
                                        activity.onBackPressed();
                                    } else {
                                        ErrorHandleUtil.handle(activity, result);
                                    }
                                }
                            });
                            // The name is the only varargs element; doInBackground rejects any
                            // other count with a parameter error.
                            syncAsyncTask.execute(name);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    /**
     * Reads all profiles from the database off the main thread, collecting every name and the name
     * of the one whose id matches.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private String itemProfileId;
        private AsyncTaskCallBack<String> asyncTaskCallBack;

        private String name;
        private List<String> profileNameList = new ArrayList<>(); // For duplicate name checking

        UpdateAsyncTask(String profileId, AsyncTaskCallBack<String> asyncTaskCallBack) {
            this.itemProfileId = profileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<ItemProfile> profiles = LCApplication.getInstance().getDB().itemProfileDao().getAll();

            for (ItemProfile item : profiles) {
                profileNameList.add(item.getName());
                // In create mode the id is null, so nothing matches and name stays null.
                if (item.getId().equals(this.itemProfileId)) {
                    name = item.getName();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                // The name list goes in as the first params element, which the updateView callback
                // reads as params[0].
                asyncTaskCallBack.callBack(name, profileNameList);
            }
        }
    }

    /**
     * Saves an edited profile in order: network, argument and box id checks, then the name patch,
     * then the avatar upload and local copy.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private String itemProfileId;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... strings) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            if (strings == null || strings.length != 1) {
                return APIResult.errorParameter();
            }
            // With no stored box id the task returns an error before any request is made.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }

            APIResult apiResult;
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            ItemProfileDao profileDao = db.itemProfileDao();

            // The stored row is read first, so that only its name is changed when it is updated
            // below.
            ItemProfile profile = profileDao.getById(itemProfileId);
            // The patch object carries only the profile id and the new name.
            ItemProfile updateProfile = new ItemProfile(itemProfileId);
            updateProfile.setName(strings[0]);
            apiResult = APIService.patchProfile(boxId, updateProfile, null);

            // The local row is renamed only after the server has accepted the patch.
            if (apiResult.isSuccess()) {
                profile.setName(strings[0]);
                profileDao.update(profile);

                File photoFile = CommonUtil.getPhotoTempFile();
                String base64Code = CommonUtil.getBase64FromFile(photoFile);
                // An empty encoding skips the avatar upload, and the successful patch result is
                // returned.
                if (TextUtils.isEmpty(base64Code)) {
                    Timber.e("Error: Temp photo file is not exist");
                } else {
                    // apiResult is replaced here, so a failed avatar upload is what the callback
                    // sees even though the name was already saved.
                    apiResult = APIService.putAvatar(boxId, itemProfileId, base64Code);
                    if (apiResult.isSuccess()) {
                        int avatarMeta = APIParser.parsePutAvatar(apiResult);
                        // Only a positive value from parsePutAvatar is stored; otherwise there is
                        // no avatar row change and no local copy.
                        if (avatarMeta > 0) {
                            ItemAvatar itemAvatar = db.itemAvatarDao().getById(itemProfileId);
                            // A profile that never had a photo has no avatar row yet.
                            if (itemAvatar == null) {
                                db.itemAvatarDao().insert(Collections.singletonList(new ItemAvatar(itemProfileId, avatarMeta)));
                            } else {
                                itemAvatar.setLastUpdate(avatarMeta);
                                db.itemAvatarDao().update(itemAvatar);
                            }
                            // files/profile is the folder updateView reads the saved avatar from,
                            // and it is created on first use.
                            File filesDir = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                            if (!filesDir.exists()) {
                                boolean isMkdirSuccess = filesDir.mkdir();
                                Timber.d("Result: Create profile directory = %b", isMkdirSuccess);
                            }
                            // Uses the same p<id>_avatar.jpg name that updateView looks for.
                            final File file = new File(filesDir, String.format(Locale.getDefault(), "p%s_avatar.jpg", itemProfileId));
                            try {
                                // A FileNotFoundException is only logged, and the successful
                                // upload result is still returned.
                                CommonUtil.copyFile(new FileInputStream(photoFile), new FileOutputStream(file));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                // Runs on the main thread and passes only the last API result.
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
