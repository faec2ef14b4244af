/*
 * Each visibility is a singleton reached through INSTANCE, and private constructors stop any other
 * instances. Level broadens to Public, while Private and Public keep the inherited getBroader and
 * return themselves.
 */
package visibility;

/**
 * The visibilities every declaration can have: private, protected (Level) and public.
 */
public final class Visibilities {
    /**
     * A holder class only; it is never instantiated.
     */
    private Visibilities() {}

    public static final class Private extends Visibility {
        public static final Private INSTANCE = new Private();

        private Private() {
            super("private", false);
        }
    }

    public static final class Level extends Visibility {
        public static final Level INSTANCE = new Level();

        private Level() {
            super("protected", true);
        }

        @Override
        public Visibility getBroader() {
            return Public.INSTANCE;
        }
    }

    public static final class Public extends Visibility {
        public static final Public INSTANCE = new Public();

        private Public() {
            super("public", true);
        }
    }
}
