package standin;

import java.io.IOException;

/** One API family of the stand-in server: answers each call from its request and the data files. */
public interface Handler {

    void handle(Call call) throws IOException;
}
