/*
 * Writes a sequence of values with the serialiser helpers to the object stream from
 * ObjectStreamHelper. It then reads them back from the input stream the helper creates. The values
 * sit one after another in the stream, so each unserialise call must match the call that wrote
 * that position, in the same order. Nulls, an empty string, a string too long for writeUTF and a
 * map with a Long value are covered.
 */
package uk.co.mivotor.utils.serialisation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * Saved crawls store page fields with these formats; what is written must read back the same.
 */
class SerialisersTest {

    @Test
    void roundTripsPageFields() throws Exception {
        ObjectStreamHelper helper = new ObjectStreamHelper();
        ObjectOutputStream out = helper.getObjectOutputStream();

        // The é makes the content non-ASCII, so the bytes are compared exactly.
        byte[] content = "<html>\u00e9</html>".getBytes("UTF-8");
        // Each euro sign takes three bytes, so 30,000 of them make 90,000 bytes, past writeUTF's
        // 65,535-byte limit.
        String big = StringUtils.repeat("\u20ac", 30000); // 90,000 bytes: too long for writeUTF
        Map<Integer, List<String>> extraction = new HashMap<>();
        extraction.put(1, Arrays.asList(big, "b"));
        Map<String, Object> metrics = new HashMap<>();
        // The value is a Long, so the object serialiser must bring it back as a Long; an Integer
        // 12 would not be equal to it.
        metrics.put("links", 12L);

        ByteArraySerialiser.serialise(content, out);
        // A null array must come back as null, not as an empty array.
        ByteArraySerialiser.serialise(null, out);
        // The empty title must come back as an empty string, not null.
        ListSerialiser.serialise(Arrays.asList("Title", ""), out, Serialisers.getStringSerialiser());
        ListSerialiser.serialise(null, out, Serialisers.getStringSerialiser());
        // The map's values are lists, so the value serialiser is a lambda. It writes each list
        // with the big-string serialiser, which the 90,000-byte entry needs.
        MapSerialiser.serialise(extraction, out, Serialisers.getIntSerialiser(),
                (list, o) -> ListSerialiser.serialise(list, o, Serialisers.getBigStringSerialiser()));
        MapSerialiser.serialise(metrics, out, Serialisers.getStringSerialiser(), Serialisers.getObjectSerialiser());

        // The input stream is made only after every write, and it reads the values back in the
        // order written.
        ObjectInputStream in = helper.createObjectInputStream();
        assertArrayEquals(content, ByteArraySerialiser.unserialise(in));
        assertNull(ByteArraySerialiser.unserialise(in));
        assertEquals(Arrays.asList("Title", ""), ListSerialiser.unserialise(in, Serialisers.getStringUnserialiser()));
        assertNull(ListSerialiser.unserialise(in, Serialisers.getStringUnserialiser()));
        // This overload takes a map factory, here HashMap::new, while the call below uses the one
        // without it.
        assertEquals(extraction, MapSerialiser.unserialise(in, HashMap::new, Serialisers.getIntUnserialiser(),
                valueStream -> ListSerialiser.unserialise(valueStream, Serialisers.getBigStringUnserialiser())));
        assertEquals(metrics, MapSerialiser.unserialise(in, Serialisers.getStringUnserialiser(), Serialisers.getObjectUnserialiser()));
    }
}
