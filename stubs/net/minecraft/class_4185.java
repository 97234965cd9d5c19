package net.minecraft;

/**
 * Stand-in for Minecraft's ButtonWidget (class_4185): a button that runs its action when pressed.
 */
public class class_4185 extends class_339
{
    private final class_4241 onPress;

    protected class_4185(final class_2561 message, final class_4241 onPress)
    {
        super(message);

        this.onPress = onPress;
    }

    public static class_7840 method_46430(final class_2561 message, final class_4241 onPress)
    {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25306()
    {
        this.onPress.onPress(this);
    }

    @FunctionalInterface
    public interface class_4241
    {
        void onPress(class_4185 button);
    }

    /**
     * Builds a button; nothing is laid out here, so its size and place are not kept.
     */
    public static class class_7840
    {
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;

        private class_7840(final class_2561 message, final class_4241 onPress)
        {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46432(final int width)
        {
            return this;
        }

        public class_7840 method_46434(final int x, final int y, final int width, final int height)
        {
            return this;
        }

        public class_7840 method_46436(final class_7919 tooltip)
        {
            this.tooltip = tooltip;

            return this;
        }

        public class_4185 method_46431()
        {
            final class_4185 button = new class_4185(this.message, this.onPress);

            button.method_47400(this.tooltip);

            return button;
        }
    }
}
