/*
 * Runs the about and settings menu. Its rows open the tour, the legal text or a feedback email,
 * close the screen, or download a new materials data set. A download runs in the inner LoadProd
 * task, which compares the server's version manifest with the stored version, fetches a JSON
 * material list and a zip of files, unpacks the zip, writes the materials to the database and, on
 * success, stores the new version and storage type that loadLocalDBInfo displays. The test data
 * option stays hidden until seven quick taps on the version row or a swipe pattern reveal it, and
 * it asks for a password first. The task shares progressDialog and loadData with the activity and
 * reports through a ResponseWrapper.
 */
package com.elratro.idemat.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.elratro.idemat.Idemat;
import com.elratro.idemat.R;
import com.elratro.idemat.backend.MaterialArray;
import com.elratro.idemat.backend.Resourse;
import com.elratro.idemat.backend.Version;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.utils.OnSwipeTouchListener;
import com.elratro.idemat.utils.PersistentDataStorage;
import com.elratro.idemat.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class menuMainActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Built when the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    final Handler uiHandler = new Handler();
    /**
     * One builder is reused for every password dialog; showPassDialog gives it a freshly inflated
     * view on each call.
     */
    AlertDialog.Builder alertDialogBuilder;
    RelativeLayout rlAboutDataVersion;
    menuMainActivity thisActivity = this;
    LinearLayout take_tour;
    LinearLayout legal;
    LinearLayout feedback;
    TextView done;
    private View vFlipPanel;
    /**
     * Static, so the tap time and count carry over between instances of this activity within the
     * process.
     */
    private static long lastClickTime;
    LinearLayout updateTestData;
    private static int countClicks;
    private TextView dbVersion;
    private TextView appVersion;
    /**
     * Latest download task; every update request creates a new instance because an AsyncTask can
     * execute only once.
     */
    LoadProd loadData;
    LinearLayout updateData;
    Resourse res;

    Resourse resourse;

    /**
     * Swipe sequence that reveals the test option: left, left, up, down, right, right, written
     * with the letters sent by the flip panel's callbacks.
     */
    String patern = "lludrr";

    /**
     * Swipes collected so far; cleared on a match or when it grows beyond the pattern length plus
     * one.
     */
    String tempPatern = "";

    /**
     * Created and shown in LoadProd.onPreExecute and dismissed in onPostExecute; because it cannot
     * be cancelled, it covers the screen until the task ends.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_main);

        alertDialogBuilder = new AlertDialog.Builder(this);

        rlAboutDataVersion = findViewById(R.id.rlAboutDataVersion);

        take_tour = findViewById(R.id.take_tour);
        take_tour.setOnClickListener(this);

        legal = findViewById(R.id.legal);
        legal.setOnClickListener(this);

        feedback = findViewById(R.id.feedback);
        feedback.setOnClickListener(this);

        done = findViewById(R.id.done);
        done.setOnClickListener(this);

        updateTestData = findViewById(R.id.updateTestData);
        updateTestData.setOnClickListener(this);

        updateData = findViewById(R.id.updateData);
        updateData.setOnClickListener(this);

        vFlipPanel = findViewById(R.id.vFlipPanel);
        // Each swipe direction appends one letter to the running pattern that addToTempPattern
        // checks.
        vFlipPanel.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeLeft() { addToTempPattern("l"); }
            public void onSwipeRight() { addToTempPattern("r"); }
            public void onSwipeTop() { addToTempPattern("u"); }
            public void onSwipeBottom() { addToTempPattern("d"); }
        });

        updateTestData = findViewById(R.id.updateTestData);

        dbVersion = findViewById(R.id.dbVersion);
        appVersion = findViewById(R.id.appVersion);

        // Seven quick taps on the data version row reveal the test data update option
        rlAboutDataVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap within 1000 ms of the previous one adds to the count. A slower tap starts a
                // new run and counts as its first, so the option appears on the seventh quick tap.
                if (lastClickTime + 1000 > System.currentTimeMillis()) {
                    countClicks += 1;
                    if (countClicks >= 7) {
                        updateTestData.setVisibility(View.VISIBLE);
                        countClicks = 0;
                    }
                } else {
                    countClicks = 1;
                }
                lastClickTime = System.currentTimeMillis();
            }
        });

        appVersion.setText("2.9.0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the version label current whenever the screen comes back to the
        // foreground.
        loadLocalDBInfo();
    }

    private void loadLocalDBInfo() {
        PersistentDataStorage persistentDataStorage = new PersistentDataStorage(this);
        // A type of 0 is shown like PROD, and any other value is shown as test data. For example,
        // a test version 3 displays as "Test 3", and a prod version 12 as " 12".
        int typeNumber = persistentDataStorage.getInt("STORAGE_TYPE");
        String type = "";
        if (typeNumber == 0) {
            type = " " + persistentDataStorage.getInt("STORAGE_VERSION_PROD");
        } else if (typeNumber == PersistentDataStorage.PROD) {
            type = " " + persistentDataStorage.getInt("STORAGE_VERSION_PROD");
        } else {
            type = "Test " + persistentDataStorage.getInt("STORAGE_VERSION_TEST");
        }
        dbVersion.setText(type);
    }

    @Override
    public void onClick(View view) {
        // The tour and legal screens are started for a result with request codes 1 and 2, which
        // onActivityResult matches to close this menu when either returns.
        switch (view.getId()) {
            case R.id.legal:
                Intent legal_activity = new Intent(this, LegalActivity.class);
                startActivityForResult(legal_activity, 2);
                break;
            case R.id.take_tour:
                Intent take_tour_activity = new Intent(this, MainTour.class);
                startActivityForResult(take_tour_activity, 1);
                break;
            case R.id.feedback:
                Utils.sendFeedbakEmailActivity(thisActivity);
                break;
            case R.id.done:
                finish();
                break;
            case R.id.updateData:
                // Requests a production update; the task itself decides whether the server holds a
                // newer version.
                loadData = new LoadProd(this, PersistentDataStorage.PROD);
                loadData.execute();
                break;
            case R.id.updateTestData:
                showPassDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the tour returns, FIRST_TIME_PASS_BOOLEAN is stored as false before the menu
        // closes.
        if (requestCode == 1) { // Main Tour
            PersistentDataStorage pds = new PersistentDataStorage(this);
            pds.put("FIRST_TIME_PASS_BOOLEAN", false);
            finish();
        }
        if (requestCode == 2) { // Legal
            finish();
        }
    }

    private void addToTempPattern(String pressed) {
        // Trace: the swipes l, l, u, d, r, r build "lludrr" and reveal the option. A wrong first
        // swipe r leaves "rlludrr", which cannot match; the next swipe makes 8 characters, above
        // the limit of 7, and clears it for a new attempt.
        tempPatern += pressed.toLowerCase();
        if (tempPatern.equals(patern)) {
            updateTestData.setVisibility(View.VISIBLE);
            tempPatern = "";
        }
        if (tempPatern.length() > (patern.length() + 1)) {
            tempPatern = "";
        }
    }

    private void showPassDialog() {

        // A new view is inflated on each call so the dialog always shows an empty input field.
        View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_enter_password, null);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Compares the entered text with a fixed string, and only an exact match
                        // starts the test download.
                        if (userInput.getText().toString().equals("12345678")) {
                            // Posting through the UI handler starts the task on the main thread,
                            // as AsyncTask requires, after this click callback has returned.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadData = new LoadProd(thisActivity, PersistentDataStorage.TEST);
                                    loadData.execute();
                                }
                            });
                            dialog.dismiss();
                        } else {
                            Toast.makeText(thisActivity,
                                    "Incorrect password", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Downloads and installs a data set in the background. It has to be created and executed on
     * the main thread and runs only once, so each request builds a new instance. type selects the
     * manifest entry, the stored version key to compare and the storage type written on success.
     */
    class LoadProd extends AsyncTask<Void, Void, ResponseWrapper> {

        /*
            For test db type = 2
            For prod db type = 1
        */
        private final Context mContext;
        private Version version;
        /**
         * Manifest from the server; onPostExecute reads the version to store from it, so it has to
         * be set on any successful run.
         */
        private Resourse res;
        /**
         * Filled by search with matching paths and cleared at the start of each
         * searchFilePathByName.
         */
        private final List<String> result = new ArrayList<>();
        private String fileNameToSearch;
        private int type = 0;

        public LoadProd(Context context, int type) {
            mContext = context;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ResponseWrapper doInBackground(Void... voids) {
            ResponseWrapper responseWrapper = new ResponseWrapper();
            // The calls run synchronously through execute, which is allowed because doInBackground
            // runs off the main thread.
            Call<Resourse> call = Idemat.serviceNetwork.updates();

            try {
                Response<Resourse> response = call.execute();

                // A reply without a success status ends the task with a network error before any
                // file is written.
                if (!response.isSuccessful()) {
                    responseWrapper.setNetworkError(true);
                    return responseWrapper;
                }
                res = response.body();

                if (type == PersistentDataStorage.PROD) { //Prod
                    version = res.getRelease();
                    PersistentDataStorage persistentDataStorage =
                            new PersistentDataStorage(mContext);

                    int localVer = persistentDataStorage.getInt("STORAGE_VERSION_PROD");

                    // Only a strictly newer server version is downloaded: local 5 against server 5
                    // reports up to date, while server 6 continues.
                    if (localVer >= version.getVersion()) {
                        responseWrapper.setUpToDate(true);
                        return responseWrapper;
                    }

                } else {
                    version = res.getTest();
                    PersistentDataStorage persistentDataStorage =
                            new PersistentDataStorage(mContext);

                    int localVer = persistentDataStorage.getInt("STORAGE_VERSION_TEST");

                    if (localVer >= version.getVersion()) {
                        responseWrapper.setUpToDate(true);
                        return responseWrapper;
                    }
                }

                // The JSON is written and parsed before the zip is fetched, so a bad material list
                // stops the update before the old unpacked files are deleted.
                boolean writtenToDisk = writeResponseBodyToDisk(Idemat.serviceNetwork
                        .downloadFileWithDynamicUrlSync(version.getUrl_json()).execute().body(), false);

                if (!writtenToDisk) {
                    responseWrapper.setNetworkError(true);
                    return responseWrapper;
                }

                Gson gson = new Gson();

                // Reads the file that writeResponseBodyToDisk wrote with isZip false, so this path
                // must match the one used there.
                JsonReader reader = new JsonReader(new FileReader(getExternalFilesDir(null) + File.separator + "material.json"));
                MaterialArray materials;

                try {
                    // Any parse failure is reported as a network error, and the finally block
                    // closes the reader in both cases.
                    materials = gson.fromJson(reader, MaterialArray.class);
                } catch (Exception e) {
                    responseWrapper.setNetworkError(true);
                    return responseWrapper;
                } finally {
                    reader.close();
                }

                writtenToDisk = writeResponseBodyToDisk(Idemat.serviceNetwork
                        .downloadFileWithDynamicUrlSync(version.getUrl_zip()).execute().body(), true);

                if (!writtenToDisk) {
                    responseWrapper.setNetworkError(true);
                    return responseWrapper;
                }

                // Files from the previous data set are deleted so the unpacked set replaces them;
                // only files directly inside the folder are removed.
                File folder = new File(getExternalFilesDir(null) + File.separator + "out");

                if (folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    if (files.length > 0) {
                        for (File file : files)
                            file.delete();
                    }
                }

                unZipIt(getExternalFilesDir(null) + File.separator + "material.zip", getExternalFilesDir(null) + File.separator + "out");

                // The database is updated last, after every file step has succeeded.
                DbHelper dbHelper = DbHelper.getHelper(thisActivity);

                dbHelper.updateDBFromServer(materials.getMaterials());
            } catch (IOException e) {
                e.printStackTrace();
                responseWrapper.setNetworkError(true);
                return responseWrapper;
            }

            // All flags false is the success signal that onPostExecute looks for.
            responseWrapper.setNetworkError(false);
            responseWrapper.setUpToDate(false);
            responseWrapper.setNeedLoadData(false);

            return responseWrapper;
        }

        @Override
        protected void onPostExecute(final ResponseWrapper responseWrapper) {
            // Runs on the main thread, so the shared dialog can be dismissed and toasts shown
            // directly.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The error flag is checked before the up-to-date flag, so a result with both set
            // reports the error.
            if (responseWrapper.isNetworkError()) {
                Toast.makeText(mContext,
                        "Some error", Toast.LENGTH_LONG).show();
            } else if (responseWrapper.isUpToDate()) {
                Toast.makeText(mContext,
                        "Data version is up to date", Toast.LENGTH_SHORT).show();
            } else if (responseWrapper.isNetworkError() || responseWrapper.isUpToDate() || responseWrapper.isNeedLoadData()) {
                Toast.makeText(mContext,
                        "Unknown error", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext,
                        "Success", Toast.LENGTH_LONG).show();

                // Stored versions change only here, after success, so a failed run keeps the old
                // numbers and the next run tries again.
                if (mContext != null && res != null) {
                    PersistentDataStorage persistentDataStorage =
                            new PersistentDataStorage(mContext);

                    // Switching type sets the other version to 0. After a test load, for example,
                    // a production update always downloads, since 0 is below any positive server
                    // version.
                    if (type == PersistentDataStorage.TEST) {
                        persistentDataStorage.put("STORAGE_VERSION_TEST", res.getTest().getVersion());
                        persistentDataStorage.put("STORAGE_VERSION_PROD", 0);
                        persistentDataStorage.put("STORAGE_TYPE", PersistentDataStorage.TEST);
                    } else {
                        persistentDataStorage.put("STORAGE_VERSION_PROD", res.getRelease().getVersion());
                        persistentDataStorage.put("STORAGE_VERSION_TEST", 0);
                        persistentDataStorage.put("STORAGE_TYPE", PersistentDataStorage.PROD);
                    }
                }

                // Updates the label right away, because onResume does not run while the menu stays
                // in front.
                loadLocalDBInfo();
            }
        }

        /**
         * Streams the body into material.zip or material.json in the app's external files folder,
         * in 4 KB chunks, replacing any earlier file. It returns false only for a null body; read
         * or write errors propagate as IOException to doInBackground.
         */
        private boolean writeResponseBodyToDisk(ResponseBody body, boolean isZip) throws IOException {

            if (body == null) {
                return false;
            }

            File data;
            if (isZip)
                data = new File(getExternalFilesDir(null) + File.separator + "material.zip");
            else
                data = new File(getExternalFilesDir(null) + File.separator + "material.json");

            byte[] fileReader = new byte[4096];

            body.contentLength();

            InputStream inputStream = body.byteStream();
            OutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(data);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at the end of the stream; any other count is written as
                    // read.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }

            return true;
        }

        /**
         * Returns the first path collected by a search of the external files folder tree, or null
         * when nothing matches.
         */
        private String searchFilePathByName(String fileNameToSearch) {
            result.clear();
            searchDirectory(new File(getExternalFilesDir(null) + File.separator), fileNameToSearch);

            this.fileNameToSearch = fileNameToSearch;

            if (result.size() == 0) {
                return null;
            } else {
                for (String matched : result) {
                    return matched;
                }
            }
            return null;
        }

        private void searchDirectory(File directory, String fileNameToSearch) {
            this.fileNameToSearch = fileNameToSearch;

            if (directory.isDirectory()) {
                search(directory);
            }
        }

        /**
         * Walks directories depth first, skips unreadable ones and collects every file whose name
         * equals fileNameToSearch.
         */
        private void search(File file) {

            if (file.isDirectory()) {
                if (file.canRead()) {
                    for (File temp : file.listFiles()) {
                        if (temp.isDirectory()) {
                            search(temp);
                        } else {
                            if (fileNameToSearch.equals(temp.getName())) {
                                // Removing the parent directory leaves the separator plus the file
                                // name, so a match for a.txt is stored as the separator followed
                                // by a.txt.
                                String filePath = temp.getAbsoluteFile().toString().replace(temp.getParent(), "");
                                result.add(filePath);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Unpacks each file entry of zipFile into outputFolder and creates that folder if it does
         * not exist.
         */
        public void unZipIt(String zipFile, String outputFolder) throws IOException {

            byte[] buffer = new byte[1024];

            String date = (new Date()).toString();

            File folder = new File(outputFolder);
            if (!folder.exists()) {
                folder.mkdir();
            }
            //get the zip file content
            ZipInputStream zis =
                    new ZipInputStream(new FileInputStream(zipFile));
            try {
                //get the zipped file list entry
                ZipEntry ze = zis.getNextEntry();

                while (ze != null) {

                    String fileName = ze.getName();

                    // Directory entries are skipped; because names are flattened below, no
                    // subfolders are needed.
                    if (ze.isDirectory()) {
                        ze = zis.getNextEntry();
                        continue;
                    }

                    // only the plain file name is kept, entries are flattened into the output folder
                    fileName = new File(fileName).getName();

                    // Example: the entry img/a.png becomes outputFolder/a.png. Two entries with
                    // the same file name overwrite each other, and the later one remains.
                    File newFile = new File(outputFolder + File.separator + fileName);

                    new File(newFile.getParent()).mkdirs();

                    FileOutputStream fos = new FileOutputStream(newFile);

                    int len;
                    try {
                        // ZipInputStream.read returns only the current entry's bytes and signals
                        // that entry's end, so each file receives exactly its own content.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }

                    ze = zis.getNextEntry();
                }

                zis.closeEntry();
            } finally {
                zis.close();
            }

            System.out.println("Done");

        }
    }

    /**
     * Outcome of LoadProd. All three flags start false, and only the success path in
     * doInBackground leaves all of them false.
     */
    class ResponseWrapper {
        private boolean networkError;
        private boolean isUpToDate;
        private boolean needLoadData;

        public boolean isNetworkError() {
            return networkError;
        }

        public void setNetworkError(boolean networkError) {
            this.networkError = networkError;
        }

        public boolean isUpToDate() {
            return isUpToDate;
        }

        public void setUpToDate(boolean upToDate) {
            isUpToDate = upToDate;
        }

        public boolean isNeedLoadData() {
            return needLoadData;
        }

        public void setNeedLoadData(boolean needLoadData) {
            this.needLoadData = needLoadData;
        }
    }
}
