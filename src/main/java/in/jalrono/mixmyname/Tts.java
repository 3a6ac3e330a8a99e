/*
 * Reads typed text aloud with the platform text-to-speech engine, then turns the speech into a
 * louder MP3 for the mixing screens. onCreate copies a converter binary that matches the CPU from
 * assets into the native library directory and starts the engine, and onInit switches the language
 * and speaks once the engine is ready. addToMixer writes the speech to TtsLow.mp3 and shows a
 * dialog whose Continue button builds an ffmpeg command in placeHolder. It runs that command off
 * the UI thread, then opens Mp3List or Mixer depending on songPath. The fields placeHolder,
 * process and songPath carry state between these steps.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.AdSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class Tts extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Created in onCreate with this activity as its init listener; it can speak only after onInit
     * reports SUCCESS, and onDestroy shuts it down.
     */
    private TextToSpeech tts;
    Button btnListen, btnAdd;
    EditText ed1;
    String allLines;
    String line;
    /**
     * Set by the background task when the converter starts and reset to null if it can't be run;
     * onPostExecute checks it before going on.
     */
    Process process;
    private AudioLibHelper ilibs;
    Context context;
    /**
     * Converter command line, filled in by a Continue listener just before the background task
     * reads it.
     */
    String[] placeHolder;
    Spinner spinner;
    public ProgressDialog copyProgress;
    String selectedName;
    /**
     * Read from preferences in addToMixer and stays null until then; after conversion an empty
     * value opens Mp3List and any other value, null included, opens Mixer.
     */
    String songPath;
    String selectedFile;
    String selectedNameName;
    String selectedFileName;
    String giglow, gowgew, gopadura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ADRTLogCatReader.onContext(this, "com.aide.ui");
        // Set before super.onCreate so the window starts without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tts);
        ilibs = new AudioLibHelper();
        context = this;
        // Copies the matching converter binary now so validlib finds it when a conversion starts.
        ilibs.loadbinry(context);
        AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");

        if (!MainActivity.verifyInstallerId(Tts.this)) {
        }

        tts = new TextToSpeech(this, this);
        // The engine may not be ready yet; onInit sets Locale.US once it is, replacing this
        // choice.
        tts.setLanguage(Locale.CHINA);

        btnListen = (Button) findViewById(R.id.IdBtnListen);
        btnAdd = (Button) findViewById(R.id.IdBtnAdd);
        ed1 = (EditText) findViewById(R.id.IdEdit1);

        btnListen.setOnClickListener(new ListenClickListener());

    }

    class AudioLibHelper {


        /**
         * Returns a fixed marker; the copy's outcome is not reported, since copyFile swallows its
         * errors.
         */
        public String loadbinry(Context context) {
            copyAssets2( "", context);
            return "u";
        }

        /**
         * Picks the converter from the primary ABI. A name containing "arm" (arm64-v8a) maps to
         * ilib-a, and one containing "x8" (x86_64) maps to ilib-b; the x8 check runs last, so it
         * wins if both match. If no file exists at that path, including when neither matched and
         * the name became "null", libffmpeg.so in the same directory is returned.
         */
        public String validlib(Context context) {
            String ret;
            String vpath = null;
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {  // Below API 21
                vpath = Build.CPU_ABI;
            } else {
                String cpuArc = Build.SUPPORTED_ABIS[0];
                vpath = cpuArc;
            }

            String abi = vpath;
            if (abi.contains("arm")) {
                vpath = "ilib-a";
            } else {
                vpath = null;
            }
            if (abi.contains("x8")) {
                vpath = "ilib-b";
            }
            ret = getApplicationInfo().nativeLibraryDir + "/" + vpath;
            // Marks the copied binary runnable so Runtime.exec can start it.
            if (new File(ret).exists() == true)
                new File(ret).setExecutable(true);
            if (new File(ret).exists() == false) {
                ret = getApplicationInfo().nativeLibraryDir + "/libffmpeg.so";
            }

            return ret;
        }

        /**
         * Applies the same ABI tests as validlib, so the copied file is the one validlib looks
         * for; an ABI matching neither pattern gets nothing copied.
         */
        private void copyAssets2(String cpath, Context context) {

            String vpath = null;

            //Copy only the library we need based on the cpu
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {  // Below API 21
                vpath = Build.CPU_ABI;
            } else {
                String cpuArc = Build.SUPPORTED_ABIS[0];
                vpath = cpuArc;
            }

            if (vpath.contains("arm")) {
                copyFile("ilib-a", context);
            }
            if (vpath.contains("x8")) {
                copyFile("ilib-b", context);
            }
        }

        private void copyFile(String filename, Context context) {
            AssetManager assetManager = context.getAssets();

            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                String newFileName = getApplicationInfo().nativeLibraryDir + "/" + filename;

                out = new FileOutputStream(newFileName);

                // Copies in 1 KB chunks until read returns -1; a 2500-byte asset takes reads of
                // 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                out.flush();
                out.close();
            } catch (Exception e) {
                // Streams left open by the failure are closed.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e2) {
                }
            }

        }
    }

    /**
     * QUEUE_FLUSH drops any speech still queued, so only the current text plays.
     */
    private void voiceOutput() {
        Editable text = ed1.getText();
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "id1");
    }

    /**
     * Writes the current text's speech to TtsLow.mp3, the input that the Continue command
     * converts; namePath is stored as Tts.mp3 before that conversion has run.
     */
    public void addToMixer(View v) {
        CharSequence text = ed1.getText();
        HashMap<String, String> myHashAlarm = new HashMap();
        String ms1 = text.toString();
        File sd1 = new File(Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts");
        String outfile = sd1 + "/TtsLow.mp3";
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ms1);
        // synthesizeToFile only queues the work, so the file may still be in progress when the
        // dialog appears.
        tts.synthesizeToFile(ms1, myHashAlarm, outfile);

        SharedPreferences info = getSharedPreferences("mixmyname", MODE_PRIVATE);
        songPath = info.getString("songPath", "");

        SharedPreferences prefs = getSharedPreferences("mixmyname", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("namePath", new File(Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts/Tts.mp3").toString());
        editor.commit();

        overridePendingTransition(0, 0);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Done");
        builder.setCancelable(true);
        builder.setNegativeButton("Continue", new ContinueClickListener());
        builder.show();
    }

    /**
     * Starts the conversion only when isSpeaking reports false; otherwise the click just closes
     * the dialog.
     */
    class ContinueClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            if (tts.isSpeaking() == false) {
                // Overwrites the output (-y), reads TtsLow.mp3, multiplies volume by 2.6 and
                // encodes with libmp3lame at 48000 Hz and 128k into Tts.mp3; validlib picks the
                // binary at click time.
                Tts.this.placeHolder = new String[]{ilibs.validlib(context), "-y", "-i", Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts/TtsLow.mp3", "-af", "volume=2.6", "-acodec", "libmp3lame", "-ar", "48000", "-ab", "128k", Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts/Tts.mp3", };
                new DoShellScriptyThingsAsyncThread().execute();
            }

            dialog.dismiss();
        }
    }

    class AltContinueClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {

            if (tts.isSpeaking() == false) {
                Tts.this.placeHolder = new String[]{ilibs.validlib(context), "-y", "-i", Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts/TtsLow.mp3", "-af", "volume=2.6", "-acodec", "libmp3lame", "-ar", "48000", "-ab", "128k", Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts/Tts.mp3", };

                new DoShellScriptyThingsAsyncThread().execute();
            }

            dialog.dismiss();
        }
    }

    private class DoShellScriptyThingsAsyncThread extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void doInBackground(final Void... paramArgs) {
            try {
                // The array form passes each argument unchanged, so paths are not split on spaces.
                process = Runtime.getRuntime().exec(placeHolder);
                // Only stderr is read, where the converter writes its progress; the loop ends when
                // it closes, so the task lasts as long as that output. Lines containing "time"
                // call publishProgress, whose handler does nothing.
                InputStream commandResult = process.getErrorStream();
                InputStreamReader isr = new InputStreamReader(commandResult);
                BufferedReader bufferedReader = new BufferedReader(isr);

                while((line = bufferedReader.readLine()) != null) {
                    allLines = allLines + line;
                    System.out.println(line);
                    if(line.contains("time")) {
                        publishProgress();
                    }
                }
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The converter could not be run, so there is no Tts.mp3 to go on with.
                process = null;
            }
            return null;
        }

        protected void onProgressUpdate(Void... paramArgs) {

        }

        private void doCopy(final String paramString) {

        }

        /**
         * Runs on the UI thread after stderr has closed, unless the converter could not be run.
         * namePath is written again with the same Tts.mp3 path.
         */
        protected void onPostExecute(final Void paramArgs) {
            if (process == null) {
                Toast.makeText(Tts.this, "Unable To Create", Toast.LENGTH_SHORT).show();
                return;
            }

            SharedPreferences prefs = getSharedPreferences("mixmyname", MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("namePath", new File(Environment.getExternalStorageDirectory() + File.separator + "MixMyName/Tts/Tts.mp3").toString());
            editor.commit();

            if ("".equals(songPath)) {
                Intent localIntent = new Intent(Tts.this, Mp3List.class);
                startActivity(localIntent);
            } else {
                Intent localIntent = new Intent(Tts.this, Mixer.class);
                startActivity(localIntent);
            }

        }
    }

    /**
     * On success it switches to US English; if that language is missing or unsupported only a
     * toast shows, otherwise btnAdd is enabled and the current text is spoken at once.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int speech = tts.setLanguage(Locale.US);

            if (speech == TextToSpeech.LANG_MISSING_DATA || speech == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Language not supported!", Toast.LENGTH_SHORT).show();
            } else {
                btnAdd.setEnabled(true);
                voiceOutput();
            }
        } else {
            Toast.makeText(this, "Initilization failed!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine; tts must not be used after this.
        tts.shutdown();
        super.onDestroy();
    }

    class ListenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            voiceOutput();
        }
    }

}
