/*
 * Shows the rider's profile from Vars.staUserInfo and lets them change it. Tapping a field row
 * opens UpdateProfileActivity with a type extra. Tapping an image control first stores which image
 * is being replaced in image_name, then asks for storage and camera permissions and launches the
 * crop screen. The cropped file that comes back in onActivityResult is previewed, compressed and
 * posted as multipart form data on a background thread. The server image name from that upload is
 * then sent to the profile update call, after which the user info is fetched again and the screen
 * redrawn. image_name must be set before the crop result arrives, because both the preview target
 * and the upload's type field are chosen from it.
 */
package com.solrenia.passenger.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Upload_Image;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack, imgUserImage, imgUploadImage, imgICImage, imgUploadICImage;
    TextView txtName, txtPhoneNumber, txtEmail, txtEmailVerified, txtPassword, txtTopName, txtResendVerification, txtICNumber;
    LinearLayout linearName, linearPhoneNumber, linearEmailAddress, linearPassword, linearICNumber;
    /**
     * Values sent as the "type" extra to UpdateProfileActivity, one per editable field row; the
     * editor is told by this string which field to edit.
     */
    public String UPDATE_NAME = "name";
    public String UPDATE_PHONE = "phone";
    public String UPDATE_EMAIL = "email";
    public String UPDATE_PASSWORD = "password";
    public String UPDATE_ICNUMBER = "ic_number";
    SimpleRatingBar ratingRatting;
    /**
     * Which image the current pick is for, "profile" or "ic_image". It is set in onClick before
     * the crop screen starts and read again when the crop result and the upload response come
     * back; it stays empty until an upload control is tapped.
     */
    public String image_name = "";
    /**
     * Local path of the last cropped image, taken from the crop result's URI.
     */
    String picturePath = "";

    /*------------------------------------------------------------------------*/
    /*                                 ON CREATE                              */
    /*------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        activity = this;
        support.accessUserInfo(this);
        // The views are bound here but filled later, in updateData from onResume.
        init();
    }

    /*------------------------------------------------------------------------*/
    /*                                 INIT                                   */
    /*------------------------------------------------------------------------*/

    private void init() {
        // imgUserImage and imgUploadImage get no listener here; updateData decides whether they
        // are wired, based on the stored image value.
        imgAppBack = findViewById(R.id.imgAppBack);
        imgUserImage = findViewById(R.id.imgUserImage);
        imgUploadImage = findViewById(R.id.imgUploadImage);
        imgICImage = findViewById(R.id.imgICImage);
        imgUploadICImage = findViewById(R.id.imgUploadICImage);
        linearName = findViewById(R.id.linearName);
        linearPhoneNumber = findViewById(R.id.linearPhoneNumber);
        linearEmailAddress = findViewById(R.id.linearEmailAddress);
        linearPassword = findViewById(R.id.linearPassword);
        linearICNumber = findViewById(R.id.linearICNumber);
        ratingRatting = findViewById(R.id.ratingRatting);
        txtTopName = findViewById(R.id.txtTopName);
        txtName = findViewById(R.id.txtName);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        txtICNumber = findViewById(R.id.txtICNumber);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtEmailVerified = findViewById(R.id.txtEmailVerified);
        txtResendVerification = findViewById(R.id.txtResendVerification);
        linearName.setOnClickListener(this);
        linearPhoneNumber.setOnClickListener(this);
        linearEmailAddress.setOnClickListener(this);
        linearPassword.setOnClickListener(this);
        linearICNumber.setOnClickListener(this);
        imgUploadICImage.setOnClickListener(this);
        txtResendVerification.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return to the screen, so values saved in UpdateProfileActivity show
        // once that screen finishes.
        updateData();
    }

    /*------------------------------------------------------------------------*/
    /*                                 UPDATE DATA                            */
    /*------------------------------------------------------------------------*/

    public void updateData() {
        // accessUserInfo runs again before Vars.staUserInfo is read, so every field below uses the
        // latest stored record.
        support.accessUserInfo(this);
        // Server image names are turned into full URLs by buildServerImage before they are loaded
        // into the views.
        support.showUserImage(imgUserImage, support.buildServerImage(Vars.staUserInfo.getImage()));
        support.showImage(imgICImage, support.buildServerImage(Vars.staUserInfo.getIc_image()));
        txtTopName.setText(Vars.staUserInfo.getName());
        txtName.setText(Vars.staUserInfo.getName());
        txtPhoneNumber.setText(support.formatPhoneCCP(Vars.staUserInfo.getCountry_code(), Vars.staUserInfo.getPhone_no()));
        txtEmail.setText(Vars.staUserInfo.getEmail());
        txtICNumber.setText(Vars.staUserInfo.getIc_number());
        // The rating arrives as a string and is converted to a float for the rating bar.
        ratingRatting.setRating(support.convertToFloat(Vars.staUserInfo.getRating()));
        // An empty stored password shows a hint instead of text. Any other value shows as a fixed
        // six asterisks, so neither the real password nor its length is displayed.
        if (Vars.staUserInfo.getPassword().equals("")) {
            txtPassword.setHint(getString(R.string.password_not_available));
        } else {
            txtPassword.setText("******");
        }
        // The image controls become tappable only when the stored image value equals "riders/",
        // ignoring case. Otherwise the upload icon is hidden and no listener is attached to either
        // image here.
        if(Vars.staUserInfo.getImage().equalsIgnoreCase("riders/")){
            imgUserImage.setOnClickListener(this);
            imgUploadImage.setOnClickListener(this);
        }else{
            imgUploadImage.setVisibility(View.GONE);
        }
    }

    /*------------------------------------------------------------------------*/
    /*                               ON PERMISSION GRANTED                    */
    /*------------------------------------------------------------------------*/

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the storage request code opens the crop screen; both image taps in onClick use that
        // code.
        if (requestCode == Vars.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            // The crop result comes back to onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(ProfileActivity.this);
        }
    }

    /*------------------------------------------------------------------------*/
    /*                                 ON CLICK                               */
    /*------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.txtResendVerification:
                // Asks the server to resend the verification email for the current access token.
                getRetro_SendEmailVerification(support.buildAccessToken(this));
                break;
            case R.id.imgUploadICImage:
                // Marks the pick as the ID image, so the crop result is previewed in imgICImage
                // and uploaded with type "documents".
                image_name = "ic_image";
                // On API 21 and above, the crop screen is started from onPermissionsGranted once
                // the grant is reported with this request code. Below API 21 it opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Vars.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ProfileActivity.this);
                }
                break;
            case R.id.imgUploadImage:
            // Both the profile photo and its upload icon lead here; "profile" makes the upload
            // send type "riders".
            case R.id.imgUserImage:
                image_name = "profile";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            Vars.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ProfileActivity.this);
                }
                break;
            case R.id.linearName:
                // Every field row opens the same editor and differs only in the type extra; the
                // slide animation is set right after startActivity.
                startActivity(new Intent(this, UpdateProfileActivity.class).putExtra("type", UPDATE_NAME));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.linearICNumber:
                startActivity(new Intent(this, UpdateProfileActivity.class).putExtra("type", UPDATE_ICNUMBER));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.linearPhoneNumber:
                startActivity(new Intent(this, UpdateProfileActivity.class).putExtra("type", UPDATE_PHONE));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.linearEmailAddress:
                startActivity(new Intent(this, UpdateProfileActivity.class).putExtra("type", UPDATE_EMAIL));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.linearPassword:
                startActivity(new Intent(this, UpdateProfileActivity.class).putExtra("type", UPDATE_PASSWORD));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; the base class still sees every other request code
        // through the super call above.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled or failed crop skips both the preview and the upload, leaving the old
            // image on screen.
            if (resultCode == RESULT_OK) {
                picturePath = result.getUri().getPath();
                // The local file is previewed at once, before the upload finishes; updateData
                // later redraws from the server record.
                if (image_name.equals("ic_image")) {
                    support.showImage(imgICImage, new File(picturePath));
                }
                if (image_name.equals("profile")) {
                    support.showUserImage(imgUserImage, new File(picturePath));
                }
                // Any exception while preparing the upload is printed and otherwise ignored.
                try {
                    getRetro_UpdateProfileDocument(support.buildAccessToken(this), picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*------------------------------------------------------------------------*/
    /*                                UPDATE PROFILE IMAGE (HTTP)             */
    /*------------------------------------------------------------------------*/

    public void getRetro_UpdateProfileDocument(final String token, String strPhoto) throws JSONException {
        // Builds the form on the calling thread, then sends it on a new thread, so this returns
        // before the upload completes.
        showProgress(this);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The compressed copy returned by compressImage is uploaded, not the cropped file itself.
        File file = new File(compressImage(strPhoto));
        // The media type is "image/" plus the path's extension, so a path ending in photo.jpg
        // gives "image/jpg". The form file name is the text after the last slash, "photo.jpg".
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String name = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + fileExt), file);
        multipartBuilder.addFormDataPart("file", name.substring(name.lastIndexOf("/") + 1), fileBody);
        // The "type" part sent to the server is "documents" for the ID image and "riders" for the
        // profile photo.
        if (image_name.equals("ic_image")) {
            multipartBuilder.addFormDataPart("type", "documents");
        }
        if (image_name.equals("profile")) {
            multipartBuilder.addFormDataPart("type", "riders");
        }
        // execute() blocks, so the request runs off the main thread, and every view change inside
        // is posted back with runOnUiThread.
        new Thread(() -> {
            MultipartBody requestFile = multipartBuilder.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(this))
                    .header("Authorization", token)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(BaseSupport.hostUrl("https://uploads.example/web/package/s3.php"))
                    .post(requestFile)
                    .build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-success response closes the body, hides the progress and throws; the catch
                // below only hides the progress again and prints the error.
                if (!response.isSuccessful()) {
                    response.close();
                    runOnUiThread(() -> hideProgress(this));
                    throw new IOException("Error : " + response);
                }
                // The body is read as text and mapped to Result_Upload_Image with Gson.
                Result_Upload_Image uploadImageResult = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);
                runOnUiThread(() -> {
                    String strStatus = uploadImageResult.getStatus();
                    hideProgress(this);
                    // On "true", the server's image name is passed to the profile update: as the
                    // last argument for the ID image, or the one before it for the profile photo.
                    // Every other field is sent as an empty string.
                    if (strStatus.equals("true")) {
                        if (image_name.equals("ic_image")) {
                            getRetro_UpdateProfile(support.buildAccessToken(this), "", "", "", "", "", "", uploadImageResult.getData().getImage_name());
                        }
                        if (image_name.equals("profile")) {
                            getRetro_UpdateProfile(support.buildAccessToken(this), "", "", "", "", "", uploadImageResult.getData().getImage_name(), "");
                        }
                    } else {
                        support.showAlertWithOutTitle(this, uploadImageResult.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(this));
                e.printStackTrace();
            }
        }).start();
    }

    /*------------------------------------------------------------------------*/
    /*                                UPDATE PROFILE INFO                     */
    /*------------------------------------------------------------------------*/

    private void getRetro_UpdateProfile(String strAccessToken, String strName, String strEmail, String strCCP, String strPhone, String strIcNumber, String strImage, String strICImage) {
        // In this activity it is called only from the upload flow, with every argument empty
        // except one image name. The last two fields sent to the service are always empty strings.
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getUpdateProfile(support.buildDBString(this), strAccessToken, strName, strEmail, strCCP, strPhone, strIcNumber, strImage, strICImage, "", ""),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common commonResult = support.onPojoBuilder(response, Result_Common.class);
                        // A null parse result ends the call with no message.
                        if (commonResult != null) {
                            if (commonResult.getStatus().equals("true")) {
                                Toast.makeText(ProfileActivity.this, getString(R.string.upload_successfully), Toast.LENGTH_LONG).show();
                                // After a successful update, the user record is fetched again so
                                // the screen shows the server's values.
                                getRetro_AccessUserInfo(strAccessToken);
                            } else {
                                support.showAlertWithOutTitle(ProfileActivity.this, commonResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure sends the identical request again, with no retry count.
                        getRetro_UpdateProfile(strAccessToken, strName, strEmail, strCCP, strPhone, strIcNumber, strImage, strICImage);
                    }
                });
    }

    /*------------------------------------------------------------------------*/
    /*                                ACCESS USER INFO                        */
    /*------------------------------------------------------------------------*/

    private void getRetro_AccessUserInfo(String strAccessToken) {
        // Fetches the full user record, saves it through updateProfileInfo, reloads it and
        // redraws; a null parse result leaves the screen unchanged.
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getAccessUserInfo(support.buildDBString(this), strAccessToken),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_User_Info pojoResult = support.onPojoBuilder(response, Result_User_Info.class);
                        if (pojoResult != null) {
                            support.updateProfileInfo(ProfileActivity.this, pojoResult.getData());
                            support.accessUserInfo(ProfileActivity.this);
                            updateData();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure repeats the same fetch with the same token.
                        getRetro_AccessUserInfo(strAccessToken);
                    }
                });
    }

    /*------------------------------------------------------------------------*/
    /*                             SEND EMAIL VERIFICATION                    */
    /*------------------------------------------------------------------------*/

    private void getRetro_SendEmailVerification(String strAccessToken) {
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getSendEmailVerification(support.buildDBString(this), strAccessToken),
                true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        // Any response that reaches onSuccess shows the sent toast; the body is
                        // not checked.
                        Toast.makeText(getApplication(), getString(R.string.email_sent), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure resends the verification request.
                        getRetro_SendEmailVerification(strAccessToken);
                    }
                });
    }
}
