package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;

class LinkDeserializer
{
    // The leading version number decides which reader consumes the rest of the stream
    static MemorySpiderUrlFactory readLink(ObjectInputStream ois)
    {
        AbstractPageReader result = null;
        try
        {
            long majorVersion = ois.readLong();
            if (majorVersion == 1L)
                result = new PageReader(ois);
            else if (majorVersion == 2L)
                result = new ExtendedPageReader(ois);
            else if (majorVersion == 3L)
                result = new CurrentPageReader(ois);
        } catch (Throwable thrown) {
            // Checked I/O failures from the stream pass through unwrapped and undeclared, so
            // callers see the original exception type.
            throw sneakyThrow(thrown);
        }
        return result;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
