/*
 * Walks through the photo sharing flow: a shared image, the login it may require, the confirmation
 * step, the submission form and the upload. The account list and the media store are stubbed from
 * files under data. Before each test two JPEGs are written, one with GPS data and one without, and
 * the stub uploader is pointed at the uploads directory, where each upload's photo and fields.txt
 * are read back. Most tests store a login first, open activities with start() and follow the
 * intents they start; upload() fills and sends the form and gives back either the sent fields or
 * the toast.
 */
package nl.dordator.android.nufoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.maps.MapView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MediaStoreProvider;

/** Native graphics: the photo screen's thumbnail is decoded from the image file, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NUFotoTest extends AppTestSupport {

	/**
	 * Media ids 1 and 2 refer to photo-1.jpg and photo-2.jpg, the file names the upload assertions
	 * expect.
	 */
	private static final String GPS_PHOTO = "content://media/external/images/media/1";
	private static final String CITY_PHOTO = "content://media/external/images/media/2";

	/**
	 * Setup never creates this directory; only an upload makes it exist, which the incomplete-form
	 * test relies on.
	 */
	private File uploads;

	@Before
	public void setUpPhotosAndService() throws IOException {
		new File(data, "media").mkdirs();
		Files.write(new File(data, "media/photo-1.jpg").toPath(), jpeg(true));
		Files.write(new File(data, "media/photo-2.jpg").toPath(), jpeg(false));
		MediaStoreProvider.register(data);
		// Each line of the accounts file is user:password, and only this pair is accepted.
		serve("www.photoshare.example/accounts", "demo:demo123\n");
		uploads = new File(data, "uploads");
		// The stub uploader reads this property to learn where to put uploads.
		System.setProperty("stubs.uploads", uploads.getPath());
	}

	/** A 40x30 JPEG taken 2010:11:17 10:20:30, with GPS 52.5 N 4.75 E when gps. */
	private static byte[] jpeg(boolean gps) throws IOException {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// A blank 40x30 image is encoded first; its bytes end up on both sides of the inserted
		// segment.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
		byte[] jfif = image.toByteArray();
		ByteBuffer tiff = ByteBuffer.allocate(200);
		// A big-endian TIFF header with its first directory at offset 8, holding one entry, or two
		// with gps.
		tiff.put("MM".getBytes()).putShort((short) 42).putInt(8).putShort((short) (gps ? 2 : 1));
		// Offsets count from the TIFF header: without gps the date starts at 26 (8 header bytes, a
		// 2-byte count, one 12-byte entry, a 4-byte link), with gps at 38; the GPS directory
		// follows the 20-byte date at 58, and its values sit at 112 and 136.
		tiff.putShort((short) 0x0132).putShort((short) 2).putInt(20).putInt(gps ? 38 : 26);
		if (gps) tiff.putShort((short) 0x8825).putShort((short) 4).putInt(1).putInt(58);
		tiff.putInt(0).put("2010:11:17 10:20:30\0".getBytes());
		if (gps) {
			tiff.putShort((short) 4);
			tiff.putShort((short) 1).putShort((short) 2).putInt(2).put("N\0\0\0".getBytes());
			tiff.putShort((short) 2).putShort((short) 5).putInt(3).putInt(112);
			tiff.putShort((short) 3).putShort((short) 2).putInt(2).put("E\0\0\0".getBytes());
			tiff.putShort((short) 4).putShort((short) 5).putInt(3).putInt(136).putInt(0);
			// Six rationals with denominator 1, three for each coordinate.
			for (int value : new int[] { 52, 30, 0, 4, 45, 0 }) tiff.putInt(value).putInt(1);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The segment goes right after the first two bytes of the JPEG, its start-of-image marker.
		out.write(jfif, 0, 2);
		// APP1 marker and big-endian length, which counts the two length bytes, the six bytes of
		// Exif\0\0 and the TIFF block, hence position + 8.
		out.write(new byte[] { (byte) 0xFF, (byte) 0xE1, (byte) ((tiff.position() + 8) >> 8), (byte) (tiff.position() + 8) });
		out.write("Exif\0\0".getBytes());
		out.write(tiff.array(), 0, tiff.position());
		out.write(jfif, 2, jfif.length - 2);
		return out.toByteArray();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private NUFotoSubmitPhotoActivity submitForm(String photo) {
		// The form needs a stored login, so one is stored before it starts.
		LoginManager.storeLogin(RuntimeEnvironment.getApplication(), "demo", "demo123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NUFotoSubmitPhotoActivity.class).putExtra(NUFotoActivity.PHOTO_URI, photo);
		return start(NUFotoSubmitPhotoActivity.class, intent);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void sharingAPhotoAsksForALoginAndTheRightOneReturnsToThePhoto() {
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(GPS_PHOTO));
		NUFotoActivity photo = start(NUFotoActivity.class, share);
		// Without a stored login the photo screen finishes and starts the login screen.
		assertTrue(photo.isFinishing());
		assertEquals(NUFotoLoginActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());

		NUFotoLoginActivity login = start(NUFotoLoginActivity.class, new Intent());
		type(login, R.id.NUFotoLoginUsernameEditText, "demo");
		type(login, R.id.NUFotoLoginPasswordEditText, "fout");
		login.findViewById(R.id.NUFotoLoginButton).performClick();
		idle();
		// A wrong password leaves no login stored.
		assertFalse(LoginManager.doLogin(login));

		login = start(NUFotoLoginActivity.class, new Intent());
		type(login, R.id.NUFotoLoginUsernameEditText, "demo");
		type(login, R.id.NUFotoLoginPasswordEditText, "demo123");
		login.findViewById(R.id.NUFotoLoginButton).performClick();
		// The login runs in the background, not on the UI thread
		assertFalse(LoginManager.doLogin(login));
		idle();
		// Only after idle has the background login stored the login and sent the user back to the
		// photo screen.
		assertTrue(LoginManager.doLogin(login));
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(NUFotoActivity.class.getName(), back.getComponent().getClassName());

		photo = start(NUFotoActivity.class, back);
		assertFalse(photo.isFinishing());
		// The thumbnail is decoded from the JPEG file with native graphics.
		assertNotNull(((ImageView) photo.findViewById(R.id.NUFotoThumbnailImageView)).getDrawable());
	}

	@Test
	public void nextNeedsTheConfirmationTickedAndThenOpensTheForm() {
		LoginManager.storeLogin(RuntimeEnvironment.getApplication(), "demo", "demo123");
		NUFotoActivity photo = start(NUFotoActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(GPS_PHOTO)));

		photo.findViewById(R.id.NUFotoThumbnailNextStepButton).performClick();
		// Without the tick, Next only shows the confirmation dialog and starts nothing.
		assertEquals(photo.getString(R.string.nufoto_dialog_confirm_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(photo).getNextStartedActivity());

		photo.findViewById(R.id.NUFotoThumbnailCheckbox).performClick();
		photo.findViewById(R.id.NUFotoThumbnailNextStepButton).performClick();
		Intent form = shadowOf(photo).getNextStartedActivity();
		assertEquals(NUFotoSubmitPhotoActivity.class.getName(), form.getComponent().getClassName());
		// The form gets the photo's URI as the PHOTO_URI extra.
		assertEquals(GPS_PHOTO, form.getStringExtra(NUFotoActivity.PHOTO_URI));
	}

	@Test
	public void nextWithoutAPhotoOpensNoForm() {
		LoginManager.storeLogin(RuntimeEnvironment.getApplication(), "demo", "demo123");
		NUFotoActivity photo = start(NUFotoActivity.class, new Intent());
		photo.findViewById(R.id.NUFotoThumbnailCheckbox).performClick();
		photo.findViewById(R.id.NUFotoThumbnailNextStepButton).performClick();
		// Started without a stream there is no photo, so even with the tick Next starts nothing.
		assertNull(shadowOf(photo).getNextStartedActivity());
	}

	@Test
	public void aPhotoSharedAsAFileIsUploadedAndAnUnknownOneOpensTheForm() throws IOException {
		String file = Uri.fromFile(new File(data, "media/photo-1.jpg")).toString();
		LoginManager.storeLogin(RuntimeEnvironment.getApplication(), "demo", "demo123");
		NUFotoActivity photo = start(NUFotoActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(file)));
		// A file URI is accepted like a media store one.
		assertFalse(photo.isFinishing());

		NUFotoSubmitPhotoActivity form = submitForm(file);
		assertEquals("17-11-2010", ((EditText) form.findViewById(R.id.NUFotoSubmitPhotoDateEditText)).getText().toString());
		// The returned fields or toast text serves as the failure message.
		assertTrue(upload(form, file), new File(uploads, "1/photo-1.jpg").isFile());

		// A media id with no photo behind it still leaves the form open.
		assertFalse(submitForm("content://media/external/images/media/9").isFinishing());
	}

	@Test
	public void theFormShowsThePhotosDateAndLocationOrAsksForTheCity() {
		NUFotoSubmitPhotoActivity form = submitForm(GPS_PHOTO);
		assertEquals("17-11-2010", ((EditText) form.findViewById(R.id.NUFotoSubmitPhotoDateEditText)).getText().toString());
		MapView map = (MapView) form.findViewById(R.id.NUFotoSubmitPhotoLocationMapsView);
		assertEquals(View.VISIBLE, map.getVisibility());
		// The map marker sits at the photo's GPS latitude in millionths of a degree.
		assertEquals(52500000, ((NUFotoItemizedOverlay) map.getOverlays().get(0)).createItem(0).getPoint().getLatitudeE6());
		assertEquals(View.GONE, form.findViewById(R.id.NUFotoSubmitPhotoLocationEditText).getVisibility());

		form = submitForm(CITY_PHOTO);
		// Without GPS the map is hidden and a city has to be typed.
		assertEquals(View.GONE, form.findViewById(R.id.NUFotoSubmitPhotoLocationMapsView).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.NUFotoSubmitPhotoLocationEditText).getVisibility());
	}

	@Test
	public void anIncompleteFormListsWhatIsMissing() {
		NUFotoSubmitPhotoActivity form = submitForm(CITY_PHOTO);
		// Each missing field adds a line to the toast; without GPS the city is required too.
		form.findViewById(R.id.NUFotoSubmitPhotoButton).performClick();
		assertEquals("Geeft de foto een titel.\nSelecteer een categorie.\nVul een aantal trefwoorden in.\nGeef een plaatsnaam op",
				ShadowToast.getTextOfLatestToast());
		// Failed validation uploads nothing, so the uploads directory is never created.
		assertFalse(uploads.exists());
	}

	private String upload(String photo) throws IOException {
		return upload(submitForm(photo), photo);
	}

	/**
	 * Fills title, category index 1 and tags, with non-ASCII characters that must reach fields.txt
	 * unchanged, and a city only for the photo without GPS. Gives the toast when no next screen
	 * starts, otherwise the uploaded fields.
	 */
	private String upload(NUFotoSubmitPhotoActivity form, String photo) throws IOException {
		type(form, R.id.NUFotoSubmitPhotoTitleEditText, "Grutto bij café België");
		((Spinner) form.findViewById(R.id.NUFotoSubmitPhotoCategorySpinner)).setSelection(1);
		type(form, R.id.NUFotoSubmitPhotoTagsEditText, "vogel,weïde");
		if (photo.equals(CITY_PHOTO)) type(form, R.id.NUFotoSubmitPhotoLocationEditText, "Amsterdam");
		form.findViewById(R.id.NUFotoSubmitPhotoButton).performClick();
		idle();
		Intent next = shadowOf(form).getNextStartedActivity();
		// No started activity means the upload was refused, and the toast says why.
		if (next == null) return ShadowToast.getTextOfLatestToast();
		assertEquals(NUFotoConfirmationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(form.isFinishing());
		// fields.txt holds the sent fields as key=value lines, in the key order the assertions
		// expect.
		return new String(Files.readAllBytes(new File(uploads, "1/fields.txt").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void aCompleteFormUploadsThePhotoWithItsFieldsAsTypedAndPicked() throws IOException {
		NUFotoSubmitPhotoActivity form = submitForm(CITY_PHOTO);
		EditText date = (EditText) form.findViewById(R.id.NUFotoSubmitPhotoDateEditText);
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Date picker months count from 0, so month 8 shows as 9 in the field.
		picker.updateDate(2009, 8, 23);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("23-9-2009", date.getText().toString());

		String fields = upload(form, CITY_PHOTO);
		assertTrue(new File(uploads, "1/photo-2.jpg").isFile());
		// The stamp joins the picked day with the photo's own time of day, and the empty
		// description is still sent.
		assertTrue(fields, fields.startsWith("city=Amsterdam\ncountryCode=NL\ndescription=\npassword=demo123\nsectionCode=nieuws\n"
				+ "stamp=2009-09-23T10:20:30"));
		assertTrue(fields, fields.endsWith("\ntags=vogel,weïde\ntitle=Grutto bij café België\nusername=demo\n"));
	}

	@Test
	public void aGeotaggedPhotoIsSentWithItsLocation() throws IOException {
		String fields = upload(GPS_PHOTO);
		// Latitude and longitude are sent in millionths of a degree.
		assertTrue(fields, fields.contains("\nlatitude=52500000\nlongitude=4750000\n"));
	}

	@Test
	public void aRefusalShowsTheServicesMessage() throws IOException {
		// The account now has another password, so the stored login is refused and the service's
		// reason is shown in the toast.
		serve("www.photoshare.example/accounts", "demo:nieuw\n");
		assertEquals("Het versturen van de foto is mislukt: credentials-invalid", upload(CITY_PHOTO));
	}

	@Test
	public void invalidCredentialsClearTheStoredLogin() {
		LoginManager.storeLogin(RuntimeEnvironment.getApplication(), "demo", "demo123");
		// A refused login also clears the stored one.
		assertFalse(NUFotoHelper.login(RuntimeEnvironment.getApplication(), "demo", "fout"));
		assertFalse(LoginManager.doLogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void uitloggenClearsTheLogin() {
		LoginManager.storeLogin(RuntimeEnvironment.getApplication(), "demo", "demo123");
		NUFotoActivity photo = start(NUFotoActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(GPS_PHOTO)));
		RoboMenu menu = new RoboMenu(photo);
		photo.onPrepareOptionsMenu(menu);
		assertEquals("Uitloggen", menu.getItem(0).getTitle().toString());
		// Logging out clears the login and starts the photo screen again.
		photo.onMenuItemSelected(0, menu.getItem(0));
		assertFalse(LoginManager.doLogin(photo));
		assertEquals(NUFotoActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRegisterAndPasswordScreensOpen() {
		NUFotoLoginActivity login = start(NUFotoLoginActivity.class, new Intent());
		login.findViewById(R.id.NUFotoLoginRegisterButton).performClick();
		// The register and forgotten-password buttons start intents carrying a web address.
		assertEquals("http://www.photoshare.example/registreer/", shadowOf(login).getNextStartedActivity().getDataString());
		login.findViewById(R.id.NUFotoLoginPasswordForgottenButton).performClick();
		assertEquals("http://www.photoshare.example/login/", shadowOf(login).getNextStartedActivity().getDataString());
		// The register and request-password activities start and stay open.
		assertFalse(start(NUFotoRegisterActivity.class, new Intent()).isFinishing());
		assertFalse(start(NUFotoRequestPasswordActivity.class, new Intent()).isFinishing());
	}
}
