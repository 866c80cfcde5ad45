package standin;

final class SgFacebookRoutes {
    private SgFacebookRoutes() {
    }

    static void register(StandInServer s) {
    }
}
