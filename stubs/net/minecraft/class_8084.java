package net.minecraft;

/**
 * Stand-in for Minecraft's IconButtonWidget (class_8084): a button with an icon, which is not drawn
 * here.
 */
public class class_8084 extends class_4185
{
    private class_8084(final class_2561 message, final class_4241 onPress)
    {
        super(message, onPress);
    }

    public static class_8085 method_48601(final class_2561 message, final class_2960 texture, final class_4241 onPress)
    {
        return new class_8085(message, onPress);
    }

    /**
     * Builds an icon button; the icon's sizes are not kept.
     */
    public static class class_8085
    {
        private final class_2561 message;
        private final class_4241 onPress;

        private class_8085(final class_2561 message, final class_4241 onPress)
        {
            this.message = message;
            this.onPress = onPress;
        }

        public class_8085 method_48607(final int width, final int height)
        {
            return this;
        }

        public class_8085 method_48608(final int width, final int height)
        {
            return this;
        }

        public class_8085 method_48606(final int x, final int y)
        {
            return this;
        }

        public class_8084 method_48603()
        {
            return new class_8084(this.message, this.onPress);
        }
    }
}
