package seo.spider.robots;

import java.util.regex.Pattern;

/**
 * One Allow or Disallow rule with its source line number and its pattern compiled to a regex.
 */
public class RobotsLine
{
    private int lineNumber;
    private String rawString;
    private String regex;

    public RobotsLine(int lineNumber, String rawString)
    {
        this.lineNumber = lineNumber;
        this.rawString = rawString;
        this.regex = toRegex(rawString);
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public String getRawString()
    {
        return rawString;
    }

    /**
     * Rule specificity is the length of the stored text, base URL included, so rules of one group
     * compare fairly.
     */
    public int length()
    {
        return rawString.length();
    }

    public boolean matches(String url)
    {
        // String.matches needs the whole URL to match; the trailing ".*" added by toRegex allows
        // prefix matching.
        return url.matches(regex);
    }

    /**
     * Convert a standard (i.e. non-regex) path from a line of a robots.txt file to
     * a regular expression format.
     * 
     * <p>
     * (?s) at start - sets Pattern.DOTALL so that '.' matches linebreak also.
     * 
     * <p>
     * `^` matches the beginning of the input. <br>
     * `&lt;code&gt;\\Q&lt;/code&gt;` and `&lt;code&gt;\\E&lt;/code&gt;` enclose
     * things which are treated as literal chars. <br>
     * `.` matches any single char apart form linebreak unless Pattern.DOTALL is
     * set. <br>
     * `.*` matches any number of chars. <br>
     * `$` matches end of the input but can also match immediately before linebreak
     * at end of input.
     * 
     * @param line - robots.txt line
     * @return - converted string
     */
    public static final String toRegex(String line)
    {
        // A trailing '$' anchors the end; it is removed first so it is not quoted as a literal.
        final boolean endsWithDollar = line.endsWith("$");
        
        if (endsWithDollar)
        {
            line = line.substring(0, line.length() - 1);
        }

        line = collapseStars(line);
        
        // A trailing '*' yields no empty piece from split, so it is tracked here to drop the end
        // anchor.
        final boolean endsWithWildcard = line.endsWith("*");

        final String[] linePieces = line.split("\\*");

        final StringBuilder builder = new StringBuilder();
        
        builder.append("(?s)");
        builder.append("^");
        
        for (int i = 0; i < linePieces.length; i++)
        {
            builder.append(Pattern.quote(linePieces[i]));

            if (i != linePieces.length - 1)
            {
                builder.append(".*");
            }
        }
        
        // Example: "/a*$" becomes "(?s)^\Q/a\E.*" because the wildcard overrides the anchor; "/a$"
        // becomes "(?s)^\Q/a\E$".
        if (endsWithDollar && !endsWithWildcard)
        {
            builder.append("$");
        }
        else
        {
            builder.append(".*");
        }

        return builder.toString();
    }

    private static String collapseStars(String line)
    {
        // Runs of stars act like one, so they are collapsed before splitting; e.g. "/a**b" becomes
        // "/a*b".
        String newLine = line.replaceAll("\\*{2,}", "\\*");
        return newLine;
    }

    @Override
    public String toString()
    {
        return "RobotsFileLine [mLineNumber=" + lineNumber + ", mRawString=" + rawString + ", mRegex=" + regex + "]";
    }
}
