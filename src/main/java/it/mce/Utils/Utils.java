package it.mce.Utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Classe con metodi di uilita' generici
 */
public class Utils {

    private static final String LOG_TAG = "Utils:"; 

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here. An I/O
     * error ends the copy and is rethrown, so callers can tell a partial copy from a full one.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            // read may fill less than the buffer, so only count bytes are written.
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Trims, doubles every single quote and wraps the result in quotes, e.g. l'acqua becomes
     * 'l''acqua'. A null arg throws NullPointerException.
     */
    public static String secureSqlVariable(String arg) {
        return "'" + arg.trim().replace("'", "''") + "'";
    }

    /**
     * True for null or empty; a string of spaces counts as non-empty.
     */
    public static boolean checkEmptyString(String arg) {
        if (arg == null || arg.isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Check if external storage is writable
     *
     * @return true: scrivibile false :non scrivibile
     */
    public static boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        // Only fully mounted storage counts; MEDIA_MOUNTED_READ_ONLY gives false here.
        return Environment.MEDIA_MOUNTED.equals(state);

    }

    /**
     * Check if external storage is readable
     *
     * @return true: leggibile false :non leggibile
     */
    public static boolean isExternalStorageReadable() {

        String state = Environment.getExternalStorageState();

        // Read-only media still counts as readable.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
            return true;

        return false;
    }

    /**
     * Metodo che ritorna un nome di file sostituendo i caratteri che potrebbero dare problemi nella lettura std es il %20
     */

    public static String getFileNameFromUrl(String inputUrl) {

        // Spaces and %20 both become underscores before cutting, e.g. maps/hall%201.pdf becomes
        // hall_1.pdf. Without a '/', the whole string is kept because lastIndexOf returns -1.
        String withoutSpace = inputUrl.replaceAll(" ", "_");
        withoutSpace = withoutSpace.replaceAll("%20", "_");

        return withoutSpace.substring(withoutSpace.lastIndexOf('/') + 1, withoutSpace.length());

    }


    /**
     * Metodo che ritorna il nome di un file senza la sua estensione
     */

    public static String getFileNameWithoutExtnFromUrl(String inputUrl) {

        String fileName = getFileNameFromUrl(inputUrl);
        // e.g. hall_1.pdf becomes hall_1. A name with no '.' throws, because lastIndexOf returns
        // -1.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }


    /**
     * Metodo per recuperare la lingua impostata sul device
     */

    public static int getLocaleLang() {

        String currLang = Locale.getDefault().getLanguage();
        // Only the language code is compared, so any Italian regional locale also counts as
        // Italian.
        if (currLang.equals("it"))
            return Constants.LANG_ITALIAN;
        else
            return Constants.LANG_NOT_ITALIAN;
    }

    /**
     * Metodo per trasformare uno stream in una stringa
     */

    public static String convertStreamToString(java.io.InputStream is)
            throws Exception {
        // Uses the default charset. readLine strips line terminators and none are added back, so
        // lines are joined directly.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // Closed also when readLine throws.
            is.close();
        }
        return sb.toString();
    }

    /*
    * Formato data utilizzato nei parametri delle API.
    */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static Long getActualTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getDateAPI() {

        // This overload formats as yyyy-MM-dd-HH-mm, not as API_DATE_FORMAT.
        return getDateAPI(getActualTimeStamp().toString());
    }

    public static String getDateAPI(String timeStampInput) {

        // Throws NumberFormatException unless the input is a decimal millisecond count.
        long timestampLong = Long.parseLong(timeStampInput);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampLong);
        // Device time zone and minute precision: year, month, day, hour and minute joined by
        // dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        return sdf.format(calendar.getTime());
    }


    /**
     * Metodo utilizzato per la conversione da una data all'altra
     */

    public static String formatDate(String inputFormat, String outputFormat, String date) {

        // If parsing fails, the input string is returned unchanged.
        SimpleDateFormat inputDF = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outputDF = new SimpleDateFormat(outputFormat);
        String str = date;
        try {
            Date tempDate = inputDF.parse(date);
            str = outputDF.format(tempDate);
        } catch (ParseException e) {
            Log.e(LOG_TAG,e.getMessage());
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Metodo utilizzato per la conversione da una data all'altra
     */

    public static String formatToDDmmmm(String time) {
        String inputPattern = API_DATE_FORMAT;
        String outputPattern = "dd MMMM";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        // Stays empty if time does not match API_DATE_FORMAT. Month names follow the default
        // locale.
        String str = "";
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG_TAG,"errore parse data dd-MMMM");
        }
        return str;
    }


    /**
     * Metodo utilizzato per la conversione da una data all'altra
     */

    public static String formatToDDmmmmyyyy(String time) {
        String inputPattern = API_DATE_FORMAT;
        String outputPattern = "dd MMMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        // Stays empty if time does not match API_DATE_FORMAT. Month names follow the default
        // locale.
        String str = "";
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG_TAG,"errore parse data dd-MMMM-yyyy");
        }
        return str;
    }

    /**
     * Ritorna la parte numerica del padiglione, senza zeri iniziali se di due cifre
     */
    public static String getNumberOnlyFromHall(String hall) {

        // Splits at the first space only; input without a space throws at tempValue[1].
        String[] tempValue = hall.split(" ", 2);

        if (tempValue[1].length() == 2) {

            // Only a two-character number loses its leading zeros, e.g. "PAD 07" gives "7". The
            // lookahead keeps one zero, so "00" gives "0". Other lengths keep their zeros, e.g.
            // "010" stays as is.
            return tempValue[1].replaceFirst("^0+(?!$)", "");

        } else {

            return tempValue[1];
        }
    }

    public String[] getArrayFromString(String input) {
        // Splits at every space, so repeated spaces give empty entries.
        return input.split(" ");
    }

    public static String getNumberOnlyFromStand(String stand) {      	

    	// Removes only the exact upper-case "STAND " wherever it occurs; other casings pass
    	// through.
    	return stand.replace("STAND ", "");
    }

}
