package com.teldarel.iconsystem.common.utils;

import java.io.UnsupportedEncodingException;

/*
 This class enables the translation of raw strings into percent-encoded form or their further encapsulation within
 Json.
 */
public class TranslateString {

    // Percent-encodes every character outside the unreserved set as UTF-8 bytes
    public static String translateToHtml(String s)
    {
        if (s == null)
        {
            return "";
        }

        // Trimming happens before encoding, so leading and trailing spaces are dropped rather than
        // sent as %20.
        s = s.trim();
        StringBuilder o = new StringBuilder();

        try {
            for (int a = 0; a < s.length(); a++) {
                char ch = s.charAt(a);

                if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '.' || ch == '_' || ch == '~') {
                    o.append(ch);

                } else {
                    int len = Character.charCount(s.codePointAt(a));
                    byte[] utf8 = s.substring(a, a + len).getBytes("UTF-8");
                    a += len - 1;

                    for (byte b : utf8) {
                        o.append('%');
                        // Masking with 0xf is needed because bytes are signed. 0xC3 is -61, -61 >>
                        // 4 is -4, and -4 & 0xf gives C, so "é" becomes %C3%A9.
                        o.append(Integer.toHexString((b >> 4) & 0xf).toUpperCase());
                        o.append(Integer.toHexString((b) & 0xf).toUpperCase());
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 unsupported!?", e);
        }

        return o.toString();
    }

    // Escapes backslashes and speech marks for JSON, turning \ into \\ and " into \"
    public static String cleanseJson(String s)
    {
        if (s == null)
        {
            return null;
        }

        // Backslashes must be doubled first. Replacing quotes first would also double the
        // backslash just added before each quote.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // Unescapes speech marks and newlines and replaces en dash entities with hyphens
    public static String translateFromJson(String s)
    {
        // A null input throws NullPointerException here, unlike the other methods, which accept
        // null.
        return s.replace("\\\"", "\"").replace("\\n", "\n").replace("&#8211;", "-");
    }


    // Regroups the cells of a policy table into rows of two cells
    public static String hackPolicyPage(String policyTable)
    {
        String tableSoFar = "";
        policyTable = policyTable.replace("TR>", "tr>");
        policyTable = policyTable.replace("TD>", "td>");
        policyTable = policyTable.replace("</tr>", "");

        String[] trSections = policyTable.split("<tr>");
        tableSoFar += trSections[0] + "<tr>";

        // Loop through all "<tr>" sections
        int tdSoFar = 1;
        for(int a = 1; a < trSections.length; a++)
        {
            String[] tdSections = trSections[a].trim().split("</td>");
            int max = tdSections.length;

            if (a == trSections.length - 1)
            {
                max--;
            }

            for(int b = 0; b < max; b++)
            {
                tableSoFar += tdSections[b] + "</td>";

                // Flips between 0 and 1 for each cell, so a row closes after every second cell,
                // even across the original row boundaries.
                tdSoFar = 1 - tdSoFar;

                if (tdSoFar == 1)
                {
                    tableSoFar += "</tr><tr>";
                }
            }

            if (a == trSections.length - 1)
            {
                // The last piece after the final </td> is whatever follows the table, and it is
                // kept after the closing row.
                tableSoFar += "</tr>" + tdSections[tdSections.length - 1];
            }
        }

        return tableSoFar;
    }
}
