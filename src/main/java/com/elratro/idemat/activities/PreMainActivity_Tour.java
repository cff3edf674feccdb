/*
 * Runs a six-page first-launch tour and checks a server for a newer material data release,
 * installing it on request. onCreate either sends a returning user to Main3Activity or builds the
 * pager, its dot indicator and an update dialog. onResume asks the server for the current release
 * and shows that dialog when the stored release number is lower. Choosing NOW starts LoadProd,
 * which downloads a JSON catalogue and a zip of files off the main thread, unpacks the zip and
 * refreshes the database; the new version number is stored only in onPostExecute. The skip and
 * start actions write false to the first-launch flag, so later launches bypass the tour.
 */
package com.elratro.idemat.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.elratro.idemat.Idemat;
import com.elratro.idemat.R;
import com.elratro.idemat.backend.MaterialArray;
import com.elratro.idemat.backend.Resourse;
import com.elratro.idemat.backend.Version;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.utils.PersistentDataStorage;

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
import retrofit2.Callback;
import retrofit2.Response;

public class PreMainActivity_Tour extends AppCompatActivity {

    private static final int NUM_PAGES = 6;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private LinearLayout footerConteiner;
    /**
     * Created along with the activity on the main thread, so anything posted to it runs on the
     * main thread, which is where AsyncTask.execute must be called.
     */
    final Handler uiHandler = new Handler();
    LoadProd startUpdate;
    PreMainActivity_Tour contex=this;
    PreMainActivity_Tour thisActivity=this;

    /**
     * Shared with LoadProd, which creates and shows it in onPreExecute. onPause and onPostExecute
     * both check it for null and for showing state before closing it.
     */
    ProgressDialog progressDialog;

    AlertDialog.Builder dialogBuilder;
    /**
     * Built once in onCreate and shown from onResume; resourse keeps the server response whose
     * release was newer.
     */
    AlertDialog dialog;
    Resourse resourse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_main__tour);

        dialogBuilder = new AlertDialog.Builder(thisActivity);


            PersistentDataStorage storage = new PersistentDataStorage(this);

            // A false value sends the user straight past the tour. skipTour and letGetStart are
            // the methods that write it.
            boolean firstLounch =storage.getBoolean("FIRST_TIME_PASS_BOOLEAN");


            // Because finish() is called inside onCreate, the activity is destroyed without
            // reaching onResume. The update check and the dialog below are therefore only used on
            // the tour branch.
            if (!firstLounch) {
                Intent menuIntent = new Intent(this, Main3Activity.class);
                startActivity(menuIntent);
                finish();
            }else{



                // The dialog is only built here; onResume shows it once the server reports a newer
                // release.
                dialogBuilder.setTitle("There is a new version of the data. \n Please update");
                dialogBuilder.setPositiveButton("NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Posting defers the task until this click has been handled, so the
                        // dismiss below runs before LoadProd opens its progress dialog. This
                        // button always passes the release channel, PROD.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startUpdate = new PreMainActivity_Tour.LoadProd(thisActivity,  PersistentDataStorage.PROD);
                                startUpdate.execute();
                            }
                        });
                        dialog.dismiss();

                    }
                });



                dialogBuilder.setNeutralButton("LATER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = dialogBuilder.create();
                mPager = findViewById(R.id.view_pager_take_tour);
                mPagerAdapter = new ScreenSlidePagerAdapterStart(getSupportFragmentManager());
                mPager.setAdapter(mPagerAdapter);

                footerConteiner=findViewById(R.id.footer_container);

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Each page fills its own dot and clears the dots on either side, passing
                        // 0 where there is no neighbour. For example, position 2 clears btn2 and
                        // btn4 and fills btn3. Only adjacent dots are reset, which matches swiping
                        // one page at a time.
                        switch (position){
                            case 0:
                                setButtonActive(0,R.id.btn2,R.id.btn1);
                                break;
                            case 1:
                                setButtonActive(R.id.btn1,R.id.btn3,R.id.btn2);
                                break;
                            case 2:
                                setButtonActive(R.id.btn2,R.id.btn4,R.id.btn3);
                                break;
                            case 3:
                                setButtonActive(R.id.btn3,R.id.btn5,R.id.btn4);
                                break;
                            case 4:
                                // View.findViewById matches the view itself when the id is its
                                // own, so these calls toggle footerConteiner: the dot row is shown
                                // on page 4 and hidden on the last page.
                                footerConteiner.findViewById(R.id.footer_container).setVisibility(View.VISIBLE);
                                setButtonActive(R.id.btn4,R.id.btn6,R.id.btn5);
                                break;
                            case 5:
                                footerConteiner.findViewById(R.id.footer_container).setVisibility(View.INVISIBLE);
                                setButtonActive(R.id.btn5,0,R.id.btn6);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Selecting the page the pager is already on does not fire onPageSelected, so the
                // first dot is set directly.
                mPager.setCurrentItem(0);
                setButtonActive(0,R.id.btn2,R.id.btn1);
            }
    }

    /**
     * Finishing on every stop means that leaving the screen, whether for Main3Activity or the home
     * screen, ends the tour instead of keeping it on the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Only the dialog of a running LoadProd is closed here; the task keeps going, and
     * onPostExecute checks isShowing before dismissing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume starts an asynchronous check. The dialog appears only when the release
        // version is greater than the stored STORAGE_VERSION_PROD, for example stored 4 and
        // release 5. An empty body or a failed call leaves the screen unchanged.
        Idemat.serviceNetwork.updates().enqueue(new Callback<Resourse>() {
            @Override
            public void onResponse(Call<Resourse> call, Response<Resourse> response) {
                if(response.body()!=null){
                    Resourse res = response.body();
                    PersistentDataStorage persistentDataStorage = new PersistentDataStorage(thisActivity);
                    int version_prod=persistentDataStorage.getInt("STORAGE_VERSION_PROD");
                    int type=persistentDataStorage.getInt("STORAGE_TYPE");

                    if((version_prod<res.getRelease().getVersion())){
                        resourse=res;
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Resourse> call, Throwable t) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Dot indicator helper: current gets the filled drawable, and last and afterNext get the
     * hollow one unless they are 0. All non-zero ids must be ImageViews inside footerConteiner.
     */
    private void setButtonActive(int last, int afterNext, int current){
        if(last!=0){
            ImageView im=footerConteiner.findViewById(last);
            im.setImageResource(R.drawable.rounded_cell);

        }

        ((ImageView)footerConteiner.findViewById(current)).setImageResource(R.drawable.rounded_fill_cell);
        if(afterNext!=0){
            ((ImageView)footerConteiner.findViewById(afterNext)).setImageResource(R.drawable.rounded_cell);
        }

    }

    /**
     * Writing false before leaving makes later onCreate calls forward straight to Main3Activity.
     * letGetStart below has exactly the same effect.
     */
    public void skipTour(){
        Intent menuIntent = new Intent(this, Main3Activity.class);
        PersistentDataStorage store = new PersistentDataStorage(this);
        store.put("FIRST_TIME_PASS_BOOLEAN",false);
        startActivity(menuIntent);
        finish();
    }

    /**
     * Wired to let_start_btn on the tour pages whose layout contains one.
     */
    public void letGetStart(){
        Intent menuIntent = new Intent(this, Main3Activity.class);
        PersistentDataStorage store = new PersistentDataStorage(this);
        store.put("FIRST_TIME_PASS_BOOLEAN",false);
        startActivity(menuIntent);
        finish();
    }

    /**
     * Outcome of LoadProd.doInBackground; all flags start false. onPostExecute tests networkError
     * first, then isUpToDate, and treats all three being false as success.
     */
    class ResponseWrapper {
        private boolean networkError;
        private boolean isUpToDate;
        private boolean needLoadData;

        public ResponseWrapper(){

        }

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

    /**
     * Downloads and installs one data channel. A type of PersistentDataStorage.PROD compares
     * against and stores the release version; any other value uses the test version.
     */
    class LoadProd extends AsyncTask<Void, Void, ResponseWrapper> {

        private final List<String> result = new ArrayList<String>();
        private Resourse res;
        private Version version;
        private final Context mContext;
        private int type=0;

        private String fileNameToSearch;

        public LoadProd(Context mContext,  int type){
            this.mContext = mContext;
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in the activity field so onPause can cancel it. It is not cancelable, so the
            // back key cannot close it during an update.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ResponseWrapper doInBackground(Void... voids) {

            ResponseWrapper wrapper = new ResponseWrapper();


            Call<Resourse> call =  Idemat.serviceNetwork.updates();
            try {
                // A blocking Retrofit call, which is allowed here because doInBackground runs off
                // the main thread.
                Response<Resourse> response = call.execute();

                if(response.isSuccessful()){

                    res = response.body();

                    // A stored number greater than or equal to the server's ends the task with
                    // isUpToDate, for example stored 5 and server 5. The stored number is raised
                    // only in onPostExecute, so a run that fails after this point prompts again on
                    // the next resume.
                    if(type==PersistentDataStorage.PROD){
                        version = res.getRelease();
                        int version_prod = (new PersistentDataStorage(mContext)).getInt("STORAGE_VERSION_PROD");

                        if(version_prod>=version.getVersion()){
                            wrapper.setUpToDate(true);
                            return wrapper;
                        }
                    }else{
                        version = res.getTest();
                        int version_test = (new PersistentDataStorage(mContext)).getInt("STORAGE_VERSION_TEST");
                        if(version_test>=version.getVersion()){
                            wrapper.setUpToDate(true);
                            return wrapper;
                        }
                    }

                    // The JSON catalogue is fetched and parsed before the zip. An unreadable
                    // catalogue therefore ends the run before the zip is downloaded or the out
                    // directory is emptied.
                    Call<ResponseBody> downloadcall =  Idemat.serviceNetwork
                            .downloadFileWithDynamicUrlSync(version.getUrl_json());
                    Response<ResponseBody> downloadresponse = downloadcall.execute();



                    boolean writtenToDiskJS = writeResponseBodyToDisk(downloadresponse.body(),false);

                    if(!writtenToDiskJS){
                        wrapper.setNetworkError(true);
                        return wrapper;
                    }

                    Gson gson = new Gson();

                    // Reads back the file that writeResponseBodyToDisk(..., false) has just
                    // written.
                    JsonReader reader = new JsonReader(new FileReader(getExternalFilesDir(null) + File.separator + "material.json"));

                    MaterialArray materialArray = null;

                    // Any Gson parse error is reported as a network error; the finally block
                    // closes the reader on both paths.
                    try {
                        materialArray = gson.fromJson(reader, MaterialArray.class);
                    }catch(Exception e){
                        wrapper.setNetworkError(true);
                        return wrapper;
                    }finally{
                        reader.close();
                    }


                    Call<ResponseBody> downloadcall2 =  Idemat.serviceNetwork
                            .downloadFileWithDynamicUrlSync(version.getUrl_zip());
                    Response<ResponseBody> downloadresponse2 = downloadcall2.execute();


                    boolean writtenToDiskZip = writeResponseBodyToDisk(downloadresponse2.body(),true);

                    if(!writtenToDiskZip){
                        wrapper.setNetworkError(true);
                        return wrapper;
                    }

                    // Files directly inside out are deleted before unzipping, so files from the
                    // previous release that are absent from the new zip do not remain.
                    File directory = new File(getExternalFilesDir(null) + File.separator + "out");
                    if(directory.isDirectory()) {
                        File[] files = directory.listFiles ();
                        if(files.length > 0) {
                            for (File f : files){
                                f.delete();
                            }
                        }
                    }


                    // Unpacks into out, flattening each entry to its bare file name; see unZipIt.
                    unZipIt(getExternalFilesDir(null) + File.separator + "material.zip", getExternalFilesDir(null) + File.separator+ "out");


                    // The database is updated last, after both files were downloaded and unpacked,
                    // using the materials parsed from the JSON.
                    DbHelper dbHelper =    DbHelper.getHelper(thisActivity);
                    dbHelper.updateDBFromServer(materialArray.getMaterials());

                }else{
                    wrapper.setNetworkError(true);
                    return wrapper;
                }

            } catch (IOException ex) {
                // Any IO failure in the version call, the downloads, the file writes or the unzip
                // is reported as a network error, and the stored version stays unchanged.
                ex.printStackTrace();
                wrapper.setNetworkError(true);
                return wrapper;
            }


            // Reaching this point means every step succeeded; onPostExecute treats all three flags
            // being false as success.
            wrapper.setNetworkError(false);
            wrapper.setUpToDate(false);
            wrapper.setNeedLoadData(false);
            return wrapper;
        }

        @Override
        protected void onPostExecute(ResponseWrapper wrapper){

            // The dialog may already be gone if onPause cancelled it.
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if(wrapper.isNetworkError()) {
                Toast.makeText(mContext, "Some error", Toast.LENGTH_LONG).show();
            }else if(wrapper.isUpToDate()) {
                Toast.makeText(mContext, "Data version is up to date", Toast.LENGTH_SHORT).show();
            }else if (!wrapper.isNetworkError()&&!wrapper.isUpToDate()&&!wrapper.isNeedLoadData()) {
                Toast.makeText(mContext, "Success", Toast.LENGTH_LONG).show();

                if(mContext!=null&&res!=null) {
                    PersistentDataStorage storage = new PersistentDataStorage(mContext);

                    if (type == PersistentDataStorage.TEST) {
                        storage.put("STORAGE_VERSION_TEST", res.getTest().getVersion());
                        storage.put("STORAGE_VERSION_PROD", 0);
                        storage.put("STORAGE_TYPE", PersistentDataStorage.TEST);
                    } else {
                        storage.put("STORAGE_VERSION_PROD", res.getRelease().getVersion());
                        storage.put("STORAGE_VERSION_TEST", 0);
                        storage.put("STORAGE_TYPE", PersistentDataStorage.PROD);
                    }
                }
            }else
                Toast.makeText(mContext,"Unknown error", Toast.LENGTH_LONG).show();

        }

        /**
         * Streams the body into material.zip or material.json in 4 KiB chunks, replacing any
         * earlier file. Returns false only for a null body, as an error status gives; IO errors
         * surface as IOException. Both streams are closed in finally.
         */
        private boolean writeResponseBodyToDisk(ResponseBody body, boolean isZip) throws IOException {

            if (body == null) {
                return false;
            }

            File outputFile = null;

            if(isZip){
                outputFile = new File(getExternalFilesDir(null) + File.separator + "material.zip");
            }else {
                outputFile = new File(getExternalFilesDir(null) + File.separator + "material.json");
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                // Copies in 4096-byte chunks, writing only the count read because the last chunk
                // is usually partial. A 10000-byte body is written as 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }

        private String searchFilePathByName(String fileName){

            result.clear();

            searchDirectory(new File(getExternalFilesDir(null)  + File.separator), fileName);

            fileNameToSearch = fileName;

            if(result.size() == 0){
                return null;
            }
            else{
                String fileLocation = null;

                for (String matched: result) {
                    fileLocation = matched;
                    break;
                }

                return fileLocation;
            }
        }

        private void searchDirectory(File directory, String fileName){

            fileNameToSearch = fileName;

            if(directory.isDirectory()){
                search(directory);
            }
        }

        private void search(File file){

            if(file.isDirectory()){

                if(file.canRead()){
                    for(File temp : file.listFiles()){
                        if(temp.isDirectory()){
                            search(temp);
                        }
                        else{
                            if(fileNameToSearch.equals(temp.getName())){
                                String absolutePath = temp.getAbsoluteFile().toString();
                                String relativePath = absolutePath.replace(temp.getParent(), "");
                                result.add(relativePath);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Extracts each file entry of zipFile into outputFolder and skips directory entries. Only
         * the last name component of each entry path is kept, so img/steel/a.png becomes
         * out/a.png. Entries with the same name in different folders overwrite one another, and
         * the later entry wins.
         */
        public void unZipIt(String zipFile, String outputFolder) throws IOException {

            byte[] buffer = new byte[1024];

            new Date().toString();

            // create output directory if it does not exist
            File folder = new File(outputFolder);
            // mkdir creates only the last level, so the parent of outputFolder must already exist;
            // here that parent is the external files directory.
            if(!folder.exists()){
                folder.mkdir();
            }

            //get the zip file content
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                //get the zipped file list entry
                ZipEntry ze = zis.getNextEntry();

                while(ze!=null){

                    String fileName = ze.getName();
                    if(ze.isDirectory()) {
                        ze = zis.getNextEntry();
                        continue;
                    }

                    File newFile = new File(fileName);

                    File nameOnly = new File( newFile.getName());

                    File newFile2 = new File(outputFolder + File.separator + nameOnly.getName());

                    //create all non exists folders else you will hit FileNotFoundException for compressed folder

                    new File(newFile2.getParent()).mkdirs();

                    FileOutputStream fos = new FileOutputStream(newFile2);

                    int len;
                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, which
                        // ends this loop; getNextEntry then advances to the next entry.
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

}
