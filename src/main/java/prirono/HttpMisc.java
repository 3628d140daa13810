package prirono;

import java.io.IOException;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.BaseCodec;
import prirono.util.CharDecodeException;
import prirono.util.CodecUtil;
import prirono.util.OctoBuffer;
import prirono.util.PercentEncoder;
import prirono.util.StringMisc;
import prirono.util.TextAppender;

/**
 * Some http-related methods.
 */
public final class HttpMisc
{
    /** Value of options given without a value. A distinct instance, compared by identity. */
    public static final String TRUE_VALUE = 
      new String("true");

    /**
     * Read options from a query string. The options are collected by calling collector.addOption().
     *
     * If the collector throws an exception, this method aborts immediately.
     */
    public static void parseQuery(String query, OptionSink collector)
      throws CharDecodeException
    {
        String[] opts = StringMisc.splitString(query, '&', false);
        for (int i=0; i<opts.length; i++)
        {
            String opt = opts[i];
            int eq = opt.indexOf('=');
            if (eq<0)
                collector.addOption(decode(opt), TRUE_VALUE); //$NB 2 Only one option not listed as key/value pair.
            else
                collector.addOption(decode(opt.substring(0, eq)), decode(opt.substring(eq+1)));
        }
    }


    /**
     * Return the http status text for a numerical code. The code should be a 3 digit number.
     * If the code is unknown, "HTTP response " {@code +code} is returned.
     *
     * This function knows the most common http status codes.
     */
    public static String statusText(int code)
    {
        switch (code)
        {
        case 100: return "Continue";
        case 200: return "OK";
        case 201: return "Created";
        case 202: return "Accepted";
        case 204: return "No Content";
        case 206: return "Partial content";
        case 207: return "Multi-Status";

        case 300: return "Multiple choices";
        case 301: return "Moved Permanently";
        case 302: return "Moved Temporarily";
        case 303: return "See Other";
        case 304: return "Not Modified";
        case 305: return "Use proxy";
        case 307: return "Temporary Redirect";

        case 400: return "Bad Request";
        case 401: return "Unauthorized";
        case 403: return "Forbidden";
        case 404: return "Not Found";
        case 405: return "Method not allowed";
        case 406: return "Not acceptable";
        case 407: return "Authentication Required";
        case 409: return "Conflict";
        case 410: return "Gone";
        case 411: return "Length Required";
        case 412: return "Precondition failed";
        case 413: return "Request entity too large";
        case 415: return "Unsupported media type";
        case 416: return "Requested Range Not Satisfiable";
        case 417: return "Expectation Failed";
        case 422: return "Unprocessable Entity";
        case 423: return "Locked";
        case 424: return "Failed Dependency";

        case 500: return "Internal Server Error";
        case 501: return "Not Implemented";
        case 502: return "Bad Gateway";
        case 503: return "Service Unavailable";
        case 504: return "Gateway Timeout";
        case 507: return "Insufficient Storage";

        default:
            Log2.log("Code number "+code+" unknown - add it to the switch case!", 5, "HttpMisc");
            return "HTTP response " + code; //$NB 2 A generic status message.
        }
    }

    /**
     * Format form options. Each option is formatted as key=value. Options whose value is
     * {@link #TRUE_VALUE} are written as the key only.
     */
    public static void writeQuery(MapCollection options, TextAppender result)
    {
        if (options.isEmpty())
            return;
        for (IMapIterator iter = options.entryIterator(); ;)
        {
            String key = (String) iter.key();
            String value = (String) iter.value();
            PercentEncoder.DEFAULT.encode(result, key);
            if (value=="\u771ftrue") //$JL 2 Using an interned string tweak.
                result.appendString("=true");
            else if (value != null && value != TRUE_VALUE)
                PercentEncoder.DEFAULT.encode(result.appendChar('='), value);

            if (!iter.advance())
                return;
            result.appendString("&");
        }
    }

    /**
     * Unescape form arguments in the special http encoding.
     * @see BaseCodec.unescapePercent
     */
    public static String decodeBody(String data, char plus)
      throws CharDecodeException
    {
        if (data.startsWith("GZIP")) //$NB 2 A content encoded.
        {
            String base64 = data.substring(4);
            OctoBuffer bodyBuf = new OctoBuffer(BaseCodec.BASE64_DOT_DASH.decode(base64));

            try
            {
                return CodecUtil.gunzip(bodyBuf, 0x1000000).toUtf8String();
            }
            catch (IOException e)
            {
                Log2.log(e, "Unzip failed", 138, "HttpMisc");
                throw new CharDecodeException(e.toString());
            }
        }
        else
        {
            data = data.replace(plus, ' ');
            return BaseCodec.unescapePercent(data);
        }
    }

    /** @see BaseCodec#unescapePercent */
    public static String decode(String in)
      throws CharDecodeException
    {
        return decodeBody(in, '+');
    }

    /**
     * Parse request parameters in the query string specified as part of the URL or as a submitted
     * form.
     */
    public static HashMap parseParams(String data)
      throws CharDecodeException
    {
        HashMap result = new HashMap(3);
        parseQuery(data, new OptionCollector(result));
        return result;
    }
}
