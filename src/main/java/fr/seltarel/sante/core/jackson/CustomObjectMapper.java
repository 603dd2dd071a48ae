package fr.seltarel.sante.core.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.datatype.joda.cfg.FormatConfig;

import fr.seltarel.sante.utils.DateUtils;

import org.joda.time.DateTime;

/**
 * Default {@link ObjectMapper} implementation which use:
 * <ul>
 * <li>{@link com.fasterxml.jackson.datatype.joda.JodaModule} instead of {@link com.fasterxml.jackson.datatype.joda.JodaMapper}</li>
 * <li>{@link fr.seltarel.sante.core.jackson.DateTimeSecondsDeserializer} instead of {@link DateTimeDeserializer}</li>
 * </ul>
 * Also provide a default date format defined in {@link DateUtils#DATETIME_ISO_FORMAT}
 * <p/>
 * {@link DeserializationFeature#FAIL_ON_UNKNOWN_PROPERTIES} is set to false
 * {@link DeserializationFeature#READ_ENUMS_USING_TO_STRING} is set to true
 * {@link SerializationFeature#WRITE_ENUMS_USING_TO_STRING} is set to true
 */
public class CustomObjectMapper
    extends ObjectMapper
{

    public CustomObjectMapper() {
        // enabling date, dates will use iso date format, see later
        JodaModule dateModule = new JodaModule();
        // The seconds-aware deserializer is added to the module before registerModule, so DateTime
        // values use it instead of the module's default.
        dateModule.addDeserializer(DateTime.class,
                                   forceCastDeserializer(new DateTimeSecondsDeserializer(DateTime.class, FormatConfig.DEFAULT_DATETIME_PARSER)));
        registerModule(dateModule);
        setDateFormat(DateUtils.DATETIME_ISO_FORMAT);
        // Unknown JSON fields are skipped instead of failing the whole read.
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Enums are both read and written through toString, so an enum's toString must match the
        // JSON value exactly.
        configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
        configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
    }

    /**
     * Unchecked cast so that a deserializer typed on a supertype can be registered for {@link DateTime}
     */
    @SuppressWarnings("unchecked")
    private <T> JsonDeserializer<T> forceCastDeserializer(JsonDeserializer<?> deserializer) {
        // No runtime type check happens here. A mismatch would only surface when the deserializer
        // is used.
        return (JsonDeserializer<T>) deserializer;
    }
}
