package pk.solbeno.naaptolAdmin;

/**
 * Wrapper class for the application's manifest properties.
 */
public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "pk.solbeno.naaptolAdmin" + ".permission.C2D_MESSAGE";
    }
}
