/*
 * Exercises PersonMsgActivity, the profile form, under Robolectric. The form opens with the extra
 * profile set to 0 for first run, with back hidden, or to 1 for editing, filled from ProfileUtils.
 * On complete it checks each field, sends the D0 payload to a connected band and saves the profile
 * through ProfileUtils once the band accepts, which also clears the first-run flag. A refusal or
 * no answer leaves the stored values alone. The avatar tests run the album picker and CropImage,
 * or the camera and the crop, and feed each result back with receiveResult.
 */
package com.lanteria.finera.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.wristband.Wristband;
import com.lanteria.media.corimage.CropImage;
import com.lanteria.media.select.ImageSelectActivity;
import com.lanteria.media.select.MediaStoreFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: the form's checks, the profile sent to the band and saved, the avatar from album or camera. */
@RunWith(RobolectricTestRunner.class)
public class PersonMsgActivityTest {
    /**
     * The Robolectric application, where ProfileUtils reads and writes the profile.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Installs the simulated band and connects, returning only once ConnectManager reports the
     * sync complete, so the form's commands go to a ready band.
     */
    private static Wristband connectedBand() {
        Wristband band = Wristband.install();
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());
        return band;
    }

    /** A profile stored before, so the form opens filled in. */
    private void storedProfile() {
        ProfileUtils.setNickNameValue(context, "Ann");
        ProfileUtils.setBirthdayValue(context, "1990-3-7");
        ProfileUtils.setHeightValue(context, 175);
        ProfileUtils.setWeightValue(context, 70);
        ProfileUtils.setArmLengthValue(context, 60);
    }

    /**
     * profile 0 opens the first-run form and 1 opens the edit form, which is what the settings
     * screen sends.
     */
    private static PersonMsgActivity open(int profile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonMsgActivity.class).putExtra("profile", profile);
        return Robolectric.buildActivity(PersonMsgActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly; no key events are typed.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs (ButterKnife lets the next tap through only after that). */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Title of the latest dialog; this fails with a ClassCastException if that dialog is not a
     * SweetAlertDialog.
     */
    private static String alert() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText();
    }

    @Test
    public void firstRunSendsTheProfileToTheBandSavesItOnItsAnswerAndOpensTheMainScreen() {
        Wristband band = connectedBand();
        PersonMsgActivity screen = open(0);
        // First run hides back, so the form cannot be left without completing it.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.back).getVisibility());

        type(screen, R.id.edit_nickName, "Ann");
        click(screen.findViewById(R.id.btn_sex));
        // Choosing madam shows the female label and is saved as sex 0.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sex_madam));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        click(screen.findViewById(R.id.btn_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, but the button shows it one-based, as 1990-3-7.
        date.updateDate(1990, Calendar.MARCH, 7);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        type(screen, R.id.edit_height, "175");
        type(screen, R.id.edit_weight, "70");
        type(screen, R.id.edit_arm, "60");
        assertEquals(screen.getString(R.string.female), ((Button) screen.findViewById(R.id.btn_sex)).getText().toString());
        assertEquals("1990-3-7", ((Button) screen.findViewById(R.id.btn_birthday)).getText().toString());

        click(screen.findViewById(R.id.btn_complete));
        // The first-run flag clears only after the band has answered and the profile is saved.
        Wristband.until(() -> !ProfileUtils.getIsFirst(context));

        Calendar now = Calendar.getInstance();
        // Age in whole years, one less before March: in a year Y it is Y - 1991 in January or
        // February and Y - 1990 from March on.
        int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) < Calendar.MARCH ? 1 : 0);
        // The payload is age, sex, height, weight and arm length, one byte each; 175 as a Java
        // byte is -81, the same bits 0xAF that the band reads as 175.
        assertArrayEquals(new byte[]{(byte) age, 0, (byte) 175, 70, 60}, band.lastPayload("D0"));
        assertEquals("Ann", ProfileUtils.getNickNameValue(context));
        assertEquals(0, ProfileUtils.getSexValue(context));
        assertEquals("1990-3-7", ProfileUtils.getBirthdayValue(context));
        assertEquals(175, ProfileUtils.getHeightValue(context));
        assertEquals(70, ProfileUtils.getWeightValue(context));
        assertEquals(60, ProfileUtils.getArmLengthValue(context));
        // Success dialog; confirming it starts MainActivity and finishes the form.
        assertEquals(screen.getString(R.string.updata_success), alert());

        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileChecks() {
        storedProfile();
        PersonMsgActivity screen = open(1);
        // Each row holds a field, the bad value put in it and the message expected. Ranges are
        // probed one step outside each side: height 9 and 251, weight 4 and 501, arm 9 and 151,
        // and a birthday next year or 121 years ago.
        Object[][] cases = {
                {R.id.edit_nickName, "", R.string.nickname_empty},
                {R.id.btn_sex, "", R.string.sex_empty},
                {R.id.btn_birthday, "", R.string.birthday_empty},
                {R.id.edit_height, "", R.string.height_empty},
                {R.id.edit_weight, "", R.string.weight_empty},
                {R.id.edit_arm, "", R.string.armlength_empty},
                {R.id.btn_birthday, (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-1-1", R.string.birthday_error},
                {R.id.btn_birthday, (Calendar.getInstance().get(Calendar.YEAR) - 121) + "-1-1", R.string.birthday_error},
                {R.id.edit_height, "9", R.string.height_too_length},
                {R.id.edit_height, "251", R.string.height_too_length},
                {R.id.edit_weight, "4", R.string.weight_too_length},
                {R.id.edit_weight, "501", R.string.weight_too_length},
                {R.id.edit_arm, "9", R.string.arm_too_length},
                {R.id.edit_arm, "151", R.string.arm_too_length},
        };
        for (Object[] c : cases) {
            TextView field = (TextView) screen.findViewById((Integer) c[0]);
            // The valid stored value, kept so it can be restored after the row.
            CharSequence good = field.getText().toString();
            field.setText((String) c[1]);
            click(screen.findViewById(R.id.btn_complete));
            assertEquals(Arrays.toString(c), screen.getString((Integer) c[2]), alert());
            // Restored so the next row has only its own bad field, since the alert reports a
            // single field.
            field.setText(good);
        }
        // a height, weight or arm length past its limit is flagged while it is typed
        type(screen, R.id.edit_weight, "600");
        // Shown as the field's own error, without any tap on complete.
        assertEquals(screen.getString(R.string.weight_too_length), ((EditText) screen.findViewById(R.id.edit_weight)).getError().toString());
        // None of the checks saved anything, so first run is still flagged.
        assertTrue(ProfileUtils.getIsFirst(context));
    }

    @Test
    public void refusedOrUnansweredProfileIsNotSaved() {
        Wristband band = connectedBand();
        storedProfile();
        PersonMsgActivity screen = open(1);
        // A change that must not be stored: height stays 175 after both failures.
        type(screen, R.id.edit_height, "180");

        // The band answers D0 with 01, a refusal, and the form shows that the update failed.
        band.refuse("D0", "01");
        click(screen.findViewById(R.id.btn_complete));
        Wristband.pass(500);
        assertEquals(screen.getString(R.string.updata_fail), alert());

        // Now the band stays silent, and after REPLY_TIMEOUT the timeout toast shows.
        band.ignore("D0");
        click(screen.findViewById(R.id.btn_complete));
        Wristband.pass(ConnectManager.REPLY_TIMEOUT + 500);
        assertEquals(screen.getString(R.string.device_response_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(175, ProfileUtils.getHeightValue(context));
        assertTrue(ProfileUtils.getIsFirst(context));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureIsCroppedTo200AndSavedWithTheProfileWhenNoBandIsConnected() throws Exception {
        File photo = new File(context.getCacheDir(), "beach.jpg");
        // A 640 by 480 JPEG on disk serves as the album photo.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // Registers the file in the media store fixture so the picker lists it.
        MediaStoreFixture.install().add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPath(), 200000);
        storedProfile();
        PersonMsgActivity screen = open(1);

        click(screen.findViewById(R.id.header_img));
        // Item 0 of the avatar menu is the album; item 1, used in the camera test, is the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(com.lanteria.media.select.R.id.grid);
        // The grid loads the media store off the main thread, so this waits for its one photo.
        Wristband.until(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // Confirms the selection dialog, then the picker's own confirm, which sets the picker's
        // result.
        click(ShadowDialog.getLatestDialog().findViewById(com.lanteria.media.select.R.id.media_confirm));
        click(picker.findViewById(com.lanteria.media.select.R.id.media_confirm));
        // The picker's result goes back to the form, which then starts CropImage with the photo
        // path as file_in.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent cropRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(photo.getPath(), cropRequest.getStringExtra("file_in"));
        final CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup().get();
        click(crop.findViewById(com.lanteria.media.select.R.id.media_confirm));
        // The crop writes its file in the background and finishes once it is done.
        Wristband.until(() -> crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cropped file's path, which is also what the profile saves as the avatar.
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("file_out");
        Bitmap avatar = BitmapFactory.decodeStream(new FileInputStream(cropped));
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        shadowOf(screen).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // No band is connected in this test, and saving still reports success.
        click(screen.findViewById(R.id.btn_complete));
        assertEquals(screen.getString(R.string.updata_success), alert());
        assertEquals(cropped, ProfileUtils.getHeaderImage(context));
    }

    @Test
    public void cameraPhotoIsCroppedInPlace() {
        storedProfile();
        String avatar = ProfileUtils.getHeaderImage(context);
        PersonMsgActivity screen = open(1);
        // a capture cancelled leaves the avatar as it was
        click(screen.findViewById(R.id.header_img));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The capture is answered with RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(screen.findViewById(R.id.btn_complete));
        // Saving after the cancel keeps the earlier avatar path.
        assertEquals(avatar, ProfileUtils.getHeaderImage(context));

        click(screen.findViewById(R.id.header_img));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture target file already exists before the camera starts, in a folder named
        // IMAGE.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.exists());
        assertEquals("IMAGE", photo.getParentFile().getName());

        // A successful capture returns no data; the crop request still points at the same file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent cropRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(photo.getPath(), cropRequest.getStringExtra("file_in"));
        // The crop reads and overwrites the same file, at 200 by 200.
        assertEquals(photo.getPath(), cropRequest.getStringExtra("file_out"));
        assertEquals(200, cropRequest.getIntExtra("outputX", 0));
        assertEquals(200, cropRequest.getIntExtra("outputY", 0));
    }
}
