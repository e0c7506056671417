/*
 * Shows the tourist registration form, checks it, stores a registration row through a content
 * provider and then opens the next registration screen. onCreate binds the views by id, gives
 * every field a red-stroked rounded background and fills five spinners whose containers turn green
 * once a real choice is picked. The photo controls open a camera/gallery bottom sheet. camera()
 * writes a capture to a timestamped file and keeps its path and content URI in fields, so
 * onActivityResult can read the image back. Google Analytics is told when the activity starts and
 * stops.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.db.EyrContract;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TouristRegActivity extends BaseActivity {
    private final static String TAG = TouristRegActivity.class.getName();
    private TextInputLayout full_Name, address, mobile_no, Mobile_no2, vehicle_no, stay_days, places_visit, EmailId;
    private Button btnRegister;
    private ImageView img_attachment;
    private RoundedImageView imgViewProfile, imgSetProfile;
    private Spinner spinner_govId, spinner_total_Member, spinner_male, spinner_Female, spinner_child;
    private CardView identityLabel, mainCard;
    private NestedScrollView nestedScrollView;
    private RelativeLayout RL_groupMember, RL_Male, RL_female, RL_child, RL_GovId, RL_GovIdNo, LL_Attach;
    /**
     * Absolute path of the last file made by getOutputMediaFile; onActivityResult decodes the
     * photo from this path after the camera returns.
     */
    private String pictureImagePath;
    /**
     * Request code sent with the capture intent; onActivityResult only handles results that carry
     * this code.
     */
    private final static int CAMERA_REQUEST = 1888;
    private Bitmap mImageBitmap;
    private ImageButton bCapture;
    private ImageView mcaptureiv;
    /**
     * Content URI for the same file as pictureImagePath, set in camera(). It is handed to the
     * camera app as its output and read back through the ContentResolver.
     */
    private Uri fileUri;
    /**
     * Becomes true once a captured photo has been decoded and shown.
     */
    private boolean havingImage;
    private EditText et_full_Name;

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form window gets focus, so the form opens
        // without the keyboard covering it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.tourist_registration);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setIds fills every view field used below; setBackgrounds and registerMode dereference
        // those fields, so it must run first.
        setIds();
        setBackgrounds();

        // Only the scrollable form is visible in this mode; the identity label and main card stay
        // hidden.
        identityLabel.setVisibility(View.GONE);
        mainCard.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);

        // Fills the five spinners and attaches the listeners that recolour their containers.
        registerMode();

        // All three image views open the same camera/gallery chooser.
        img_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryCameraBottomSheet();
            }
        });

        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryCameraBottomSheet();
            }
        });

        imgSetProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryCameraBottomSheet();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    /**
     * Adds the pilgrim to the registrations awaiting payment (PATH_CHAR_DHAM_REG rows in state
     * "T") and opens the continue screen, which lists them and takes the payment. The full name,
     * the mobile number and the total of members are required.
     */
    private void register() {
        // The name is read from the EditText found by id, and the mobile number from the
        // TextInputLayout's own EditText. Both are trimmed, so input made only of spaces counts as
        // empty.
        String name = et_full_Name.getText().toString().trim();
        String mobile = mobile_no.getEditText().getText().toString().trim();
        // Old errors are cleared first so a field fixed since the last tap loses its message. The
        // checks then stop at the first failure, so at most one problem is reported per tap.
        full_Name.setError(null);
        mobile_no.setError(null);
        if (name.isEmpty()) {
            full_Name.setError("Please enter the full name");
            return;
        }
        // Only the length is checked. For example, "98765" (5 characters) fails, while any trimmed
        // text of 10 or more characters passes.
        if (mobile.length() < 10) {
            mobile_no.setError("Please enter a valid mobile number");
            return;
        }
        // ArrayAdapter returns the position as the item id, so id 0 is the "Total Member" hint
        // entry, meaning no count was chosen.
        if (spinner_total_Member.getSelectedItemId() == 0) {
            Toast.makeText(this, "Please select the total members", Toast.LENGTH_SHORT).show();
            return;
        }
        // The row holds only the name and the status; the mobile number goes to the next screen as
        // the "mobile_no" extra instead.
        ContentValues values = new ContentValues();
        values.put(EyrContract.CharDhamRegColumns.NAME, name);
        values.put(EyrContract.CharDhamRegColumns.STATUS, "T");
        // ContentResolver.insert returns after the provider has handled the row, so the insert
        // finishes before the next screen is started.
        getContentResolver().insert(EyrContract.TableCharDhamReg.CONTENT_URI, values);
        Intent intent = new Intent(this, EYRCharDhamRegContdActivity.class);
        intent.putExtra("mobile_no", mobile);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so each start reported to Analytics has a
        // matching stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Builds a filled rectangle with a 1 dp stroke and corners of corner dp; the colours are
     * resource ids resolved through ContextCompat. For example, at density 3 and corner 5 the
     * radius is 15 px and the stroke is 3 px.
     */
    public GradientDrawable getRectStrokeRoundBg(Context mContext, int backgroundColor, int strokeColor, int corner) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(mContext, backgroundColor));
        gradientDrawable.setStroke(getOneDpAsPixel(mContext), ContextCompat.getColor(mContext, strokeColor));
        gradientDrawable.setCornerRadius(getOneDpAsPixel(mContext) * corner);
        return gradientDrawable;
    }

    /**
     * Rounds the density to the nearest whole pixel: 1.5 gives 2, 0.75 gives 1, and 2.625 gives 3
     * (2.625 + 0.5 = 3.125, cut to 3). Sizes built from it are multiples of this value, so 5 dp at
     * density 2.625 becomes 15 px, not 13.
     */
    public int getOneDpAsPixel(Context context) {
        return (int) (context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a new bottom sheet on each call. The layout is inflated with no parent because
     * setContentView on the dialog supplies the container.
     */
    private void openGalleryCameraBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TouristRegActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chooser_dialog_bottom_sheet, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        Button takePhoto = view.findViewById(R.id.take_photo);
        Button takeFromGallery = view.findViewById(R.id.take_from_gallery);
        // Both chooser buttons get a red fill with 5 dp corners and no stroke.
        takePhoto.setBackground(getRectRoundBg(TouristRegActivity.this, R.color.red, 5));
        takeFromGallery.setBackground(getRectRoundBg(TouristRegActivity.this, R.color.red, 5));
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping take-photo closes the sheet.
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Same shape as getRectStrokeRoundBg but without a stroke, used for the chooser buttons.
     */
    public GradientDrawable getRectRoundBg(Context mContext, int backgroundColor, int corner) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(mContext, backgroundColor));
        gradientDrawable.setCornerRadius(getOneDpAsPixel(mContext) * corner);
        return gradientDrawable;
    }

    /**
     * Fills five spinners, each with a hint string at position 0 followed by the real choices.
     * Keeping the hint at position 0 lets the listeners and register() treat position 0 as
     * "nothing chosen".
     */
    public void registerMode() {
        // spinner_govId
        List<String> govId = new ArrayList<>();
        // The list is empty here, so add(0, ...) just places the hint first, like a plain add.
        govId.add(0, "Govt ID");
        govId.add("Aadhaar");
        govId.add("Driving License");
        govId.add("Passport");
        govId.add("Voter ID");

        ArrayAdapter<String> govIdArrayAdp = new ArrayAdapter<>(this, R.layout.color_spinner_layout, govId);
        govIdArrayAdp.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinner_govId.setAdapter(govIdArrayAdp);
        spinner_govId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Red stroke while the hint is selected and lemon green once a real ID type is
                // picked; the dark blue fill stays the same.
                if (spinner_govId.getSelectedItemId() == 0) {
                    RL_GovId.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
                } else {
                    RL_GovId.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.lemon_green, 5));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // spinner_total_Member
        List<String> totalMember = new ArrayList<>();
        // Counts run from 1 to 12, so position n stands for n members.
        totalMember.add(0, "Total Member");
        totalMember.add("1");
        totalMember.add("2");
        totalMember.add("3");
        totalMember.add("4");
        totalMember.add("5");
        totalMember.add("6");
        totalMember.add("7");
        totalMember.add("8");
        totalMember.add("9");
        totalMember.add("10");
        totalMember.add("11");
        totalMember.add("12");

        ArrayAdapter<String> totalMemberArrayAdp = new ArrayAdapter<>(this, R.layout.color_spinner_layout, totalMember);
        totalMemberArrayAdp.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinner_total_Member.setAdapter(totalMemberArrayAdp);
        spinner_total_Member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same colour rule as the ID spinner. register() separately refuses to continue
                // while this spinner is on its hint.
                if (spinner_total_Member.getSelectedItemId() == 0) {
                    RL_groupMember.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
                } else {
                    RL_groupMember.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.lemon_green, 5));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // spinner_male
        List<String> maleTotalMember = new ArrayList<>();
        // The male, female and child spinners use the same 1 to 12 list with their own hints;
        // register() does not read them.
        maleTotalMember.add(0, "Total Male");
        maleTotalMember.add("1");
        maleTotalMember.add("2");
        maleTotalMember.add("3");
        maleTotalMember.add("4");
        maleTotalMember.add("5");
        maleTotalMember.add("6");
        maleTotalMember.add("7");
        maleTotalMember.add("8");
        maleTotalMember.add("9");
        maleTotalMember.add("10");
        maleTotalMember.add("11");
        maleTotalMember.add("12");

        ArrayAdapter<String> maleTotalMemberAdp = new ArrayAdapter<>(this, R.layout.color_spinner_layout, maleTotalMember);
        maleTotalMemberAdp.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinner_male.setAdapter(maleTotalMemberAdp);
        spinner_male.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the container's stroke colour changes; the chosen value is not stored
                // anywhere.
                if (spinner_male.getSelectedItemId() == 0) {
                    RL_Male.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
                } else {
                    RL_Male.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.lemon_green, 5));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // spinner_Female
        List<String> femaleTotalMember = new ArrayList<>();
        femaleTotalMember.add(0, "Total Female");
        femaleTotalMember.add("1");
        femaleTotalMember.add("2");
        femaleTotalMember.add("3");
        femaleTotalMember.add("4");
        femaleTotalMember.add("5");
        femaleTotalMember.add("6");
        femaleTotalMember.add("7");
        femaleTotalMember.add("8");
        femaleTotalMember.add("9");
        femaleTotalMember.add("10");
        femaleTotalMember.add("11");
        femaleTotalMember.add("12");

        ArrayAdapter<String> femaleTotalMemberAdp = new ArrayAdapter<>(this, R.layout.color_spinner_layout, femaleTotalMember);
        femaleTotalMemberAdp.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinner_Female.setAdapter(femaleTotalMemberAdp);
        spinner_Female.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spinner_Female.getSelectedItemId() == 0) {
                    RL_female.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
                } else {
                    RL_female.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.lemon_green, 5));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // spinner_child
        List<String> childTotalMember = new ArrayList<>();
        childTotalMember.add(0, "Total Child");
        childTotalMember.add("1");
        childTotalMember.add("2");
        childTotalMember.add("3");
        childTotalMember.add("4");
        childTotalMember.add("5");
        childTotalMember.add("6");
        childTotalMember.add("7");
        childTotalMember.add("8");
        childTotalMember.add("9");
        childTotalMember.add("10");
        childTotalMember.add("11");
        childTotalMember.add("12");

        ArrayAdapter<String> childTotalMemberAdp = new ArrayAdapter<>(this, R.layout.color_spinner_layout, childTotalMember);
        childTotalMemberAdp.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinner_child.setAdapter(childTotalMemberAdp);
        spinner_child.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spinner_child.getSelectedItemId() == 0) {
                    RL_child.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
                } else {
                    RL_child.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.lemon_green, 5));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void viewDetailsMode() {

    }

    /**
     * Both full_Name and et_full_Name are bound. register() reads the name from et_full_Name but
     * shows the error on full_Name.
     */
    public void setIds() {
        full_Name = findViewById(R.id.full_Name);
        address = findViewById(R.id.address);
        mobile_no = findViewById(R.id.mobile_no);
        Mobile_no2 = findViewById(R.id.Mobile_no2);
        vehicle_no = findViewById(R.id.vehicle_no);
        stay_days = findViewById(R.id.stay_days);
        places_visit = findViewById(R.id.places_visit);
        EmailId = findViewById(R.id.EmailId);
        img_attachment = findViewById(R.id.img_attachment);
        btnRegister = findViewById(R.id.btnRegister);
        imgViewProfile = findViewById(R.id.imgViewProfile);
        imgSetProfile = findViewById(R.id.imgSetProfile);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        identityLabel = findViewById(R.id.identityLabel);
        mainCard = findViewById(R.id.mainCard);
        RL_groupMember = findViewById(R.id.RL_groupMember);
        RL_Male = findViewById(R.id.RL_Male);
        RL_female = findViewById(R.id.RL_female);
        RL_child = findViewById(R.id.RL_child);
        RL_GovId = findViewById(R.id.RL_GovId);
        RL_GovIdNo = findViewById(R.id.RL_GovIdNo);
        LL_Attach = findViewById(R.id.LL_Attach);
        spinner_total_Member = findViewById(R.id.spinner_total_Member);
        spinner_male = findViewById(R.id.spinner_male);
        spinner_Female = findViewById(R.id.spinner_Female);
        spinner_child = findViewById(R.id.spinner_child);
        spinner_govId = findViewById(R.id.spinner_govId);
        et_full_Name = findViewById(R.id.et_full_Name);
    }

    /**
     * Every field starts with a red stroke. Only the five spinner containers are recoloured later
     * by their listeners, so the text fields keep this background.
     */
    public void setBackgrounds() {
        full_Name.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        address.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        mobile_no.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        Mobile_no2.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        vehicle_no.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        stay_days.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        places_visit.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        EmailId.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        RL_groupMember.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        RL_Male.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        RL_female.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        RL_child.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        RL_GovId.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        RL_GovIdNo.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
        LL_Attach.setBackground(getRectStrokeRoundBg(TouristRegActivity.this, R.color.dark_blue, R.color.red, 5));
    }

    /**
     * Builds an image-capture intent whose output is a new file shared through FileProvider. If
     * the file can't be created, a toast is shown and no camera is opened.
     */
    private void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mediaFile = getOutputMediaFile();
        if (mediaFile == null) {
            Toast.makeText(this, "Unable to create the picture file", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match a FileProvider declared in the app manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        fileUri = FileProvider.getUriForFile(this, "com.obrivel.travelhelper.util.EOTourismFileProvider", mediaFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        // Grants the app that handles the intent read access to fileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The result comes back in onActivityResult with CAMERA_REQUEST as its request code.
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Returns a new File in the MyCameraApp folder under the public Pictures directory, creating
     * the folder when it is missing. Returns null if the folder can't be created. As a side effect
     * it stores the path in pictureImagePath.
     */
    private File getOutputMediaFile() {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before
        // doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // Kept in the field so onActivityResult can decode this same file after the camera
        // returns.
        pictureImagePath = mediaStorageDir.getPath() + File.separator + "EO_4Dham_Usr" + timeStamp + ".jpg";
        return new File(pictureImagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        ObrivelLogger.d(TAG, "onActivityResult");
        // CAMERA_REQUEST is the code sent by camera(). A cancelled capture returns a result
        // other than RESULT_OK and is ignored.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            ContentResolver cr = this.getContentResolver();
            try {

                // Reads the photo through the same URI handed to the camera. Any exception while
                // reading or decoding goes to the catch below and is only logged; the views stay
                // as they were.
                mImageBitmap = MediaStore.Images.Media.getBitmap(cr, fileUri);
                ObrivelLogger.d(TAG, "Image Height = " + mImageBitmap.getHeight() +
                        ", Width = " + mImageBitmap.getWidth());

                if (mImageBitmap != null) {
                    // Hides the capture button and shows the captured-image view before the bitmap
                    // is placed in it.
                    this.switchToCapturedIv(true);
                    // The bitmap is replaced by a fresh decode of the file at pictureImagePath,
                    // the file that fileUri also points to.
                    mImageBitmap = BitmapFactory.decodeFile(new File(pictureImagePath).getAbsolutePath());
                    mcaptureiv.setImageBitmap(mImageBitmap);
                    havingImage = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "Failed to load ", e);
            }
        }
    }

    /**
     * true shows the captured-image view and hides the capture button; false brings the button
     * back and hides the image.
     */
    private void switchToCapturedIv(boolean b) {
        if (b) {
            bCapture.setVisibility(View.GONE);
            mcaptureiv.setVisibility(View.VISIBLE);
        } else {
            bCapture.setVisibility(View.VISIBLE);
            mcaptureiv.setVisibility(View.GONE);
        }
    }
}
