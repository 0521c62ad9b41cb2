/*
 * Builds Gson instances that read dates from several text layouts as UTC and can optionally read
 * booleans leniently. DateAdapter and CurrentDateAdapter share DATE_FORMATS. When reading, they
 * try each pattern in order and keep the first that parses. DateAdapter writes in the first
 * pattern, and CurrentDateAdapter hands its values to DateAdapter for writing. Each adapter makes
 * a new SimpleDateFormat per call, so no formatter is shared between threads.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.api.model.CurrentDate;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import timber.log.Timber;

public class GsonFactory {

    /**
     * Order matters because parse(String) may stop before the end of the text. For example,
     * "2020-05-01 10:00:00.000+0200" fails the literal-Z pattern, then matches the offset pattern
     * and gives 08:00 UTC. If the plain ".SSS" pattern came first, it would match the prefix, drop
     * the offset and give 10:00 UTC.
     */
    private static final String[] DATE_FORMATS = new String[] {
        "yyyy-MM-dd HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd HH:mm:ss.SSSZ",
        "yyyy-MM-dd HH:mm:ss.SSS",
        "dd/MM/yyyy HH:mm:ss",
        "dd/MM/yyyy"
    };

    /**
     * When the flag is true, one BooleanDeserializer is registered for both Boolean and primitive
     * boolean fields. When it is false, Gson's default boolean handling stays in place.
     */
    public static Gson createGson(boolean flexBooleanDeserialization) {
        GsonBuilder builder = new GsonBuilder()
                // Date adapter
                .registerTypeAdapter(Date.class, new DateAdapter())
                .registerTypeAdapter(CurrentDate.class, new CurrentDateAdapter());

        if (flexBooleanDeserialization) {
            BooleanDeserializer deserializer = new BooleanDeserializer();
            builder
                    // Boolean Deserializing adapter
                    .registerTypeAdapter(Boolean.class, deserializer)
                    .registerTypeAdapter(Boolean.TYPE, deserializer);
        }
        return builder.create();
    }

    /**
     * Maps any element to a boolean without throwing. Booleans pass through, and strings go
     * through Boolean.parseBoolean, so "1" or "yes" give false. Numbers are true only when their
     * int value is 1, so 0 and 2 give false. Objects and arrays give false.
     */
    public static class BooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            boolean result = false;

            if (json.isJsonPrimitive()) {
                JsonPrimitive primitive = json.getAsJsonPrimitive();

                if (primitive.isBoolean()) {
                    result = json.getAsBoolean();
                } else if (primitive.isString()) {
                    result = Boolean.parseBoolean(json.getAsString());
                } else if (primitive.isNumber()) {
                    result = json.getAsInt() == 1;
                }
            }
            return result;
        }
    }

    public static class DateAdapter extends TypeAdapter<Date> {

        /**
         * Created once when the class loads, so every default result is the same Date object
         * holding that one instant.
         */
        public static Date DEFAULT_DATE = new Date();

        @Override
        public Date read(JsonReader reader) throws IOException {
            // The null token must be consumed so the reader moves past it. JSON null becomes
            // DEFAULT_DATE rather than null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                Timber.d("Date is null. Returning default Date: %s", DEFAULT_DATE.toString());
                return DEFAULT_DATE;
            }

            String dateString = reader.nextString();
            Timber.d(dateString);

            for (String format : DATE_FORMATS) {
                try {
                    // UTC applies to patterns without an offset, so "01/02/2021" reads as midnight
                    // UTC on that day. A pattern with Z takes the offset from the text instead.
                    SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                    return formatter.parse(dateString);
                } catch (ParseException e) {
                    // A pattern that fails just moves on to the next one, so text matching none of
                    // the five reaches the fallback below.
                    continue;
                }
            }
            // Unparseable text returns the same DEFAULT_DATE as JSON null, so a caller cannot tell
            // the two cases apart.
            Timber.d("Unparseable date: \"" + dateString + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
            return DEFAULT_DATE;
        }

        @Override
        public void write(JsonWriter writer, Date date) throws IOException {
            // A null Date is written as JSON null, but reading that back gives DEFAULT_DATE, not
            // null.
            if (date == null) {
                writer.nullValue();
                return;
            }

            // Written in the first read format, as UTC, so the read gives the same instant back.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMATS[0], Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            writer.value(formatter.format(date));
        }
    }

    /**
     * Parses with the same patterns and order as DateAdapter. Here JSON null and unparseable text
     * both return null, with nothing logged.
     */
    public static class CurrentDateAdapter extends TypeAdapter<CurrentDate> {

        @Override
        public CurrentDate read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            String dateString = reader.nextString();

            for (String format : DATE_FORMATS) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // The parsed instant is passed to CurrentDate as epoch milliseconds.
                    return new CurrentDate(formatter.parse(dateString).getTime());
                } catch (ParseException e) {
                    continue;
                }
            }

            return null;
        }

        @Override
        public void write(JsonWriter writer, CurrentDate value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            // A CurrentDate is a Date, written as DateAdapter writes it.
            new DateAdapter().write(writer, value);
        }
    }
}
