/*
 * Static helpers used across the app: network checks through ConnectivityManager, space padding of
 * strings, fixed-format amount strings, and a Spanish spelled-out form of amounts with a
 * Bolivianos suffix. It also parses numeric text that uses a comma or a dot, computes line totals
 * and ICE amounts on an OrderDetail, toggles the keyboard and converts dates. The class keeps no
 * state, and each method works only on its arguments and the Context it is given. AmountToLiteral
 * uses the private numberToLiteral for the whole part and formatDoubleLiteral for the cents.
 * calculateICE relies on hasDecimal to choose its path and on Redondear and round to fix each
 * amount to cents.
 */
package com.brarifen.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.Toolbar;

import com.brarifen.app.R;
import com.brarifen.app.model.entity.Enumerators;
import com.brarifen.app.model.entity.sale.OrderDetail;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Util {

    /**
     * Verifica si el dispositivo esta coectado a una red wifi habilitada
     * @param context
     * @return
     */
    public static boolean isConnectedToWifi(Context context){
        boolean result;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // getSystemService can return null, so a missing manager leaves networkInfo null and the
        // method reports not connected instead of dereferencing it.
        if (connMgr != null) {
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        // getNetworkInfo returns null when there is no network of that type, and this counts as
        // disconnected.
        if(networkInfo == null){
            result = false;
        }else{
            result = networkInfo.isConnected();
        }
        return result;
    }

    /**
     * Verifica si el dispositivo esta conectado a datos moviles y conectado.
     * @param context
     * @return
     */
    public static boolean isConnectedToMobile(Context context){
        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if(networkInfo != null) {
            result = networkInfo.isConnected();
        }
        return result;
    }

    /**
     * Verifica si el dispositivo puede conectarse a una red
     * @param context
     * @return
     */
    public static boolean isConnected(Context context){
        // Wi-Fi is checked first so the mobile lookup is skipped when Wi-Fi is up; the result is
        // true if either type reports connected.
        if(isConnectedToWifi(context)){
            return true;
        }
        return isConnectedToMobile(context);
    }

    /**
     * ******************************************************************
     * FUNCIONES STRING
     * ******************************************************************
     */



    public static String padRight(String s, int n) {
        // The format "%1$-Ns" left-aligns s in a field of n characters by adding spaces on the
        // right, and a string longer than n is returned whole; n must be at least 1 for the built
        // width to be valid.
        return String.format("%1$-" + n + "s", s);
    }

    public static String padLeft(String s, int n) {
        // Same width rule as padRight, but the spaces go on the left so the text is right-aligned.
        return String.format("%1$" + n + "s", s);
    }

    public static String padCenter(String s, int n){
        // Left-pads to half the width plus half the text length, then right-pads to the full
        // width. Example: s = "abc", n = 9 gives 4 + 1 = 5, so "  abc", then "  abc    ".
        return padRight(padLeft(s,n/2 + s.length()/2),n);
    }

    /**
     * Spells the integer part in lowercase Spanish words, taking it apart from the largest group
     * down. Each pass of the loop strips the millions, thousands, hundreds or final 1–99 and
     * appends their words, and recursion spells the count of millions or thousands. The int cast
     * drops any fraction, and 0 or a negative value returns an empty string because the loop never
     * runs.
     */
    private static String numberToLiteral(double number){
        StringBuilder result = new StringBuilder();

        // Indexed by value minus one: units[0] is 1 and units[14] is 15.
        String[] units = {
                "un",
                "dos",
                "tres",
                "cuatro",
                "cinco",
                "seis",
                "siete",
                "ocho",
                "nueve",
                "diez",
                "once",
                "doce",
                "trece",
                "catorce",
                "quince"
        };

        // Indexed by the tens digit minus one; "dieci" and "veint" are stems that the 16–99 branch
        // completes with a suffix or the next unit word.
        String[] tens = {
                "dieci",
                "veint",
                "treinta",
                "cuarenta",
                "cincuenta",
                "sesenta",
                "setenta",
                "ochenta",
                "noventa"
        };

        // Indexed by the hundreds digit minus one; each entry ends in a space so the following
        // words stay separated.
        String[] hundreds = {
                "ciento ",
                "doscientos ",
                "trescientos ",
                "cuatrocientos ",
                "quinientos ",
                "seiscientos ",
                "setecientos ",
                "ochocientos ",
                "novecientos "
        };

        String[] specials = {
                " mil ",
                " millones "
        };

        int n = (int) number;
        long div;
        while (n > 0){
            // millones
            if(n >= 1000000){
                // div counts the millions. One million has its own singular wording, and larger
                // counts recurse: 3,250,000 appends "tres millones " and continues the loop with
                // 250,000.
                div = n / 1000000;
                n = n % 1000000;
                if(div == 1){
                    result.append("un millon ");
                }
                else{
                    result.append(numberToLiteral(div)).append(specials[1]);
                }
                continue;
            }
            // miles
            if(n >= 1000){
                div = n / 1000;
                n = n % 1000;
                if(div == 1){
                    result.append("un ").append(specials[0]);
                }
                else{
                    result.append(numberToLiteral(div)).append(specials[0]);
                }
                continue;
            }
            // centenas
            if(n >= 100){
                div = n / 100;
                n = n % 100;
                // Exactly 100 in this group is "cien", which leaves n at 0 and ends the loop;
                // 101–199 use "ciento " and continue with the remainder.
                if(div == 1 && n == 0){
                    result.append("cien");
                }
                else{
                    result.append(hundreds[(int)(div - 1)]);
                }
                continue;
            }
            // 0 - 15
            if(n <= 15){
                // Shifts n to a zero-based index into units, then clears it so the loop ends.
                n--;
                result.append(units[n]);
                n = 0;
            }
            else{ // 16 - 99
                String second = "";
                // For 20–29 the stem "veint" takes "e" alone for 20 ("veinte") or "i" before a
                // unit ("veinti…"). Above 30, a nonzero unit is joined with " y ": 45 appends
                // "cuarenta y ", and the next pass adds "cinco".
                if(n >= 20 && n < 30){
                    int w = n % 10;
                    if(w == 0){
                        second= "e";
                    }
                    else{
                        second= "i";
                    }
                }else{
                    if(n % 10 != 0 && n > 30){
                        second = " y ";
                    }
                }
                // The tens word is appended now and the unit digit stays in n for the next pass;
                // when that digit is 0 the loop ends.
                div = n / 10;
                n = n % 10;
                result.append(tens[(int)(div - 1)]).append(second);
            }
        }
        return result.toString();
    }



    /**
     * ******************************************************************
     * CONFIGURACIONES
     * ******************************************************************
     */

    public static int getDecimal(String value){
        // Returns the digits after the first dot or comma parsed as an int: "12,05" gives 5 and
        // "3.50" gives 50. Null, empty, or no separator after the first character gives 0. A
        // trailing separator such as "3." leaves an empty suffix, and parseInt throws
        // NumberFormatException.
        String decimal = "0";
        int num;
        if(value != null && !value.isEmpty()){
            String s = value.replace(",",".");
            if(s.indexOf(".") > 0){
                decimal= s.substring(s.indexOf(".") + 1);
            }
        }
        num = Integer.parseInt(decimal);
        return num;
    }

    public static void loadTheme(Context context, Toolbar toolbar){
        // Sets the toolbar background to full opacity (alpha 255) before the theme is applied.
        toolbar.getBackground().setAlpha(255);
        loadTheme(context);
    }

    public static void loadTheme(Context context){
        // Under Android's setTheme contract, this has to run before views are inflated for the
        // theme to reach them.
        context.setTheme(R.style.AppTheme);
    }

    public static long getClientType(Context context){
        // Reads the client type from the private "aidisaApp" preferences, falling back to
        // Enumerators.ClientType.normal when nothing was stored.
        SharedPreferences preferences = context.getSharedPreferences("aidisaApp", Context.MODE_PRIVATE);
        return preferences.getLong("userType", Enumerators.ClientType.normal);
    }

    public static String formatDouble(double doubleValue) {
        // The sign is removed here and added back at the end, so the leading-zero step below
        // always works on a non-negative value.
        boolean isNegative = false;

        if (doubleValue < 0)
        {
            isNegative = true;
            doubleValue = doubleValue * -1;
        }

        // Fixed separators keep the output independent of the device locale: a dot for decimals
        // and a comma for thousands.
        DecimalFormatSymbols format = DecimalFormatSymbols.getInstance();
        format.setDecimalSeparator('.');
        format.setGroupingSeparator(',');

        DecimalFormat df = new DecimalFormat("###,###.00", format);

        // Rounds to cents before formatting: 1234.567 becomes 1234.57 and prints as "1,234.57".
        double rounded = Math.round(doubleValue*100)/100.0;
        String f = df.format(rounded);

        // The pattern has no required integer digit, so 0.5 formats as ".50", and prefixing '0'
        // gives "0.50".
        if (rounded < 1)
        {
            f = '0' + f;
        }

        if (isNegative)
        {
            f = "-" + f;
        }

        return f;
    }



    public static String formatDoubleHundred(double doubleValue) {
        // Unlike formatDouble, this uses the default locale's separators and keeps the sign inside
        // the formatted text. The zero therefore goes after the minus: -0.25 gives "-.25", which
        // becomes "-0.25".
        DecimalFormat df = new DecimalFormat("###,###.00");
        double rounded = Math.round(doubleValue*100)/100.0;
        String f = df.format(rounded);

        if (Math.abs(rounded) < 1)
        {
            f = f.startsWith("-") ? "-0" + f.substring(1) : '0' + f;
        }
        return f;
    }

    public static String AmountToLiteral(double amount){
        // Amounts of zero or below return this empty string.
        String result = "";

        if(amount > 0){
            // Built from the double's decimal string so the remainder holds the printed cents
            // rather than binary fractions: 2.5 gives a remainder of 0.5, which is 50 cents.
            BigDecimal bd = new BigDecimal(String.valueOf(amount));
            if(amount >= 1){ // >= a 1.00
                result = numberToLiteral(amount);
                String decimalPart = "";

                //parte decimal
                BigDecimal remainder = bd.remainder(BigDecimal.ONE);
                // With cents, the words get a capital first letter and a " con NN/100 Bolivianos"
                // suffix: 2.5 gives "Dos con 50/100 Bolivianos".
                if(remainder.doubleValue() > 0){
                    BigDecimal bd2 = bd.remainder(BigDecimal.ONE).multiply(new BigDecimal(100));
                    decimalPart = formatDoubleLiteral(bd2.intValue());
                    result = result.substring(0,1).toUpperCase(Locale.getDefault()) + result.substring(1) + " con " + decimalPart + "/100 Bolivianos";
                }
                else if(!result.substring(0,1).toUpperCase(Locale.getDefault()).equals("0")){
                    result = result.substring(0,1).toUpperCase(Locale.getDefault()) + result.substring(1) + " con 00/100 Bolivianos";
                }
                else{
                    result = "0";
                }
            }
            else{ // < a 1.00
                //parte decimal
                BigDecimal bd2 = bd.remainder(BigDecimal.ONE).multiply(new BigDecimal(100));
                // Below 1.00 only the cents are written, and formatDoubleLiteral pads them to two
                // digits: 0.05 gives "05/100 Bolivianos".
                String decimalPart = formatDoubleLiteral(bd2.intValue()) + "/100 Bolivianos";
                result = decimalPart;
            }
        }

        return result;
    }

    public static String formatDoubleLiteral(int value) {
        DecimalFormatSymbols format = DecimalFormatSymbols.getInstance();
        format.setDecimalSeparator('.');

        // The pattern "00.##" forces at least two integer digits, so 5 becomes "05" and 75 stays
        // "75"; an int has no fraction digits to show.
        DecimalFormat df = new DecimalFormat("00.##", format);

        String f = df.format(value);

        return f;
    }




    /**
     * Obtiene la fecha de un componente DatePicker
     * @param datePicker
     * @return
     */
    public static Date getDateFromDatePicker(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight through. The
        // hour, minute and second keep the current time from Calendar.getInstance().
        calendar.set(year, month, day);

        return calendar.getTime();
    }

    public static double getValue(String value){
        // Null or empty text becomes 0, and a comma is turned into a dot so "3,5" parses as 3.5.
        // Text with a thousands separator, such as "1,234.5", becomes "1.234.5", and parseDouble
        // throws NumberFormatException.
        String v = "0";
        double num;
        if(value != null && !value.isEmpty()){
            v= value.replace(",",".");
        }
        num = Double.parseDouble(v);
        return num;
    }



    /**
     * ******************************************************************
     * SEGURIDAD
     * ******************************************************************
     */

    public static String generateCancellationCode(){
        String code = "";
        String validChar = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random rng = new SecureRandom();
        // i runs from 0 to 4, producing a 5-character code of lowercase letters and digits drawn
        // with SecureRandom.
        for (int i=0; i<=4; i++)
        {
            code = code + validChar.charAt(rng.nextInt(validChar.length()));
        }
        return code;
    }


    /**
     * *****************************************************************
     * CALCULOS DE PRECIOS
     * *****************************************************************
     */

    public static void calculateICE(OrderDetail detail, Double costICE, Double cost, Double costICEProduct, boolean usaICE){

        double useiceproducto = cost;

        // The scaled path runs only when equivalence is positive and the quantity has a positive
        // fraction. Otherwise each amount is quantity times its unit cost, rounded to cents.
        if(detail.getEquivalence() > 0 && hasDecimal(detail.getQuantity().doubleValue())){

            // quantity * 10 / equivalence is the factor applied to the unit price, the ICE cost
            // and the product ICE cost in this branch: quantity 1.5 with equivalence 12 gives 15 /
            // 12 = 1.25.
            double GPiceUnit = (detail.getQuantity() * 10 / detail.getEquivalence()) * detail.getUnitPrice(); //monto unitario de ventas de 1 unidad (caja)
            double GPiceTS = (detail.getQuantity() * 10 / detail.getEquivalence()) * costICE; //monto de ice por ventas de 1 unidad(caja)
            double producICEunit = (detail.getQuantity() * 10 / detail.getEquivalence()) * costICEProduct; //monto ice del producto por ventas de 1 unidad(caja)

            // Each amount is kept at two decimals, and the price and ICE are also kept at three,
            // which feed the total below.
            double priceUnit = Redondear(GPiceUnit,2);
            double ICETS = Redondear(GPiceTS,2);
            double producICEuni = Redondear(producICEunit,2);

            GPiceUnit = Redondear(GPiceUnit,3);
            GPiceTS = Redondear(GPiceTS,3);

            detail.setICE(Redondear(ICETS,2));
            detail.setICEProduct(Redondear(producICEuni,2));

            // The subtotal uses plain quantity times unit price, not the scaled factor used for
            // the ICE amounts.
            detail.setSubTotal(Redondear(detail.getQuantity() * detail.getUnitPrice(),2));

            // ajusta el total con la diferencia entre el redondeo a 2 y a 3 decimales
            double detail_Total = priceUnit + ICETS + producICEuni - ((priceUnit + ICETS + producICEuni) - (GPiceUnit + GPiceTS + producICEuni));

            // The expression above reduces to the three-decimal price plus the three-decimal ICE
            // plus the two-decimal product ICE. Example: 10.125 + 1.004 + 0.50 = 11.629, stored as
            // 11.63.
            detail.setTotal(Redondear(detail_Total,2));

        }else{

            // Whole quantities multiply directly, and each result is rounded to cents with round.
            double ICEtotal = round(detail.getQuantity() * costICE, 2);
            double producICEunit = round(detail.getQuantity() * costICEProduct, 2);
            detail.setICE(ICEtotal);
            detail.setICEProduct(producICEunit);
            detail.setSubTotal(round(detail.getQuantity() * detail.getUnitPrice(), 2));
            // The total reads back the ICE values set just above, so those two setters must run
            // first.
            detail.setTotal(round(detail.getQuantity() * detail.getUnitPrice() + detail.getICE() + detail.getICEProduct(), 2));

        }
    }

    public static boolean hasDecimal(Double val){
        boolean result = false;
        // % 1 keeps the fraction with the sign of val, so only positive non-integers return true:
        // -1.5 gives -0.5 and returns false. A null val throws NullPointerException on unboxing.
        double mod = val % 1;
        if (mod > 0){
            result = true;
        }
        return result;
    }

    public static double round(double value, int places) {

        double scale = Math.pow(10, places);

        // Math.round sends halves toward positive infinity: round(-0.125, 2) scales to -12.5,
        // rounds to -12 and returns -0.12.
        return Math.round(value * scale) / scale;

    }

    public static Double Redondear(double valor,int decimales){

        double redondeo;

        double parteentera;

        double potencia;

        // Adding ±0.5 and then truncating toward zero with the int cast sends halves away from
        // zero: Redondear(-0.125, 2) gives -13, so -0.13, where round gives -0.12.
        redondeo = valor < 0 ? -0.5 : 0.5;

        potencia = Math.pow(10, decimales);

        // The int cast confines the scaled value to the int range, so a valor * 10^decimales
        // beyond it is clamped to the int limit.
        parteentera = (int)((valor * potencia * 1.0) + redondeo) / potencia;

        return parteentera;

    }


    /**
     * ******************************************************************
     * OTROS
     * ******************************************************************
     */

    /**
     * Muestra el teclado en pantalla
     * @param context
     */
    public static void showKeyboard(Context context){
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle call with SHOW_FORCED, so the effect depends on whether the keyboard is
        // currently shown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * cierra el teclado en pantalla
     * @param context
     */
    public static void closeKeyboard(Context context){
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes 0 as the show flags and HIDE_IMPLICIT_ONLY as the hide flags to the same toggle
        // that showKeyboard uses.
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }



    /**
     * Formtea la fecha en estilo latino
     * @param date
     * @return
     */
    public static String formatLatinDate(Date date){
        // Day/month/year with 24-hour time, using the default locale and time zone. A new
        // formatter is created on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return format.format(date);
    }

}
