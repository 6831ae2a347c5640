package standin;

/** The handler of each API family, by the hosts it answers for. */
final class Handlers {

    static void registerAll() {
        StandInServer.register(new ContentHandler(), "sdk.example", "api.acme.example");
    }
}
