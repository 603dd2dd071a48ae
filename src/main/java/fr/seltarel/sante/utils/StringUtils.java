package fr.seltarel.sante.utils;

import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/** A few String utils */
public class StringUtils {

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and then every
     * non-ASCII character is removed. For example, "é" becomes "e", but "ß" and any non-Latin
     * letter are dropped entirely.
     */
    public static String removeAccent(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Example: "Santé Mentale" becomes "sante_mentale". Only plain spaces become underscores, and
     * lowercasing uses the default locale.
     */
    public static String slug(String text) {
        if (isEmpty(text)) {
            return "";
        }
        return removeAccent(text.toLowerCase().replace(" ", "_"));
    }

    /**
     * A null list throws. A null element becomes "".
     */
    public static List<String> slug(List<String> text) {
        List<String> slugs = new ArrayList<>();
        for(String str : text){
            slugs.add(slug(str));
        }
        return slugs;
    }

    /**
     * Null, blank and one-character strings come back unchanged. Otherwise, "hELLO" becomes
     * "Hello".
     */
    public static String capitalize(final String str) {

        if (!hasLength(str) || str.length() == 1) {
            return str;
        }

        return str.substring(0, 1).toUpperCase()
                .concat(str.substring(1).toLowerCase());

    }

    /**
     * Checks if a String is not null and not blank.
     * <p/>
     * <pre>
     * StringUtils.hasLength(null)      = false
     * StringUtils.hasLength("")        = false
     * StringUtils.hasLength(" ")       = false
     * StringUtils.hasLength("Hello")   = true
     * StringUtils.hasLength(" Hello ") = true
     * </pre>
     *
     * @param str
     *            the String to check, may be null
     * @return <code>true</code> if the String is not blank and not null
     */
    public static boolean hasLength(final String str) {
        // Whitespace-only input counts as having no length here, unlike isEmpty(String).
        return str != null && str.trim().length() > 0;
    }

    /**
     * Whitespace counts as content, so " " is not empty.
     */
    public static boolean isEmpty(final EditText editText) {
        return editText == null || editText.getText().length() == 0;
    }

    public static boolean isEmpty(final TextView textView) {
        return textView == null || textView.getText().length() == 0;
    }

    /**
     * <p>
     * Converts a String to upper case as per {@link String#toUpperCase()}.
     * </p>
     * <p/>
     * <p>
     * A <code>null</code> input String returns <code>null</code>.
     * </p>
     * <p/>
     * <pre>
     * StringUtils.toUpperCase(null)  = null
     * StringUtils.toUpperCase("")    = ""
     * StringUtils.toUpperCase("aBc") = "ABC"
     * </pre>
     *
     * @param str the String to upper case, may be null
     * @return the upper cased String, <code>null</code> if null String input
     */
    public static String toUpperCase(final String str) {
        if (str == null) {
            return null;
        }
        return str.toUpperCase();
    }

    /**
     * Only null and "" count as empty. " " does not.
     */
    public static boolean isEmpty(final String str) {
        return str == null || (str.isEmpty());
    }

    public static String trim(final String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Trims a String using {@link String#trim()}, returning {@code null} if the result is null or empty.
     * <p/>
     * <pre>
     * StringUtils.trimToNull(null)          = null
     * StringUtils.trimToNull("")            = null
     * StringUtils.trimToNull("     ")       = null
     * StringUtils.trimToNull("abc")         = "abc"
     * StringUtils.trimToNull("    abc    ") = "abc"
     * </pre>
     *
     * @param str
     *            the String to be trimmed, may be null
     * @return the trimmed string, {@code null} if null or empty
     */
    public static String trimToNull(final String str) {
        String ts = trim(str);
        return isEmpty(ts) ? null : ts;
    }

    /**
     * Trims a String using {@link String#trim()}, returning an empty string if the result is null or empty.
     *
     * @param s
     *            the String to be trimmed, may be null
     * @return the trimmed string or an empty string
     */
    public static String trimToBlank(final String s) {
        String ts = trim(s);
        return isEmpty(ts) ? "" : ts;
    }

    /**
     * Converti une chaine en chaine encode<br/>
     * Exemple si on a &agrave; Paris renvoi %C3%80+Paris <br/>
     * Cet encoding s'assimile &agrave; soit %20 soit + pour les espaces<br/>
     *
     * @param value
     * @return String, null si value est null
     */
    public static String urlEncode(@Nullable final String value) {
        String lRetour = null;
        if (value != null) {
            try {
                // Charset names are matched without regard to case, so this resolves to UTF-8.
                // Form encoding turns spaces into "+".
                lRetour = URLEncoder.encode(value, "UTf-8");
            } catch (UnsupportedEncodingException e) {
                lRetour = null;
            }
        }
        return lRetour;
    }

}
