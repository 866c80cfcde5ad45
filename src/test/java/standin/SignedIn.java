package standin;

/** Test setup: a user that the account server has signed in earlier, with this token. */
public final class SignedIn {
    private SignedIn() {
    }

    public static void user(String uid, String token) {
        OmniRoutes.TOKENS.put(token, uid);
    }

    public static boolean paid(String orderId) {
        return OmniRoutes.PAID.contains(orderId);
    }
}
