package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ToastManager (class_374): keeps the toasts shown, in order.
 */
public class class_374
{
    public final List<class_368> toasts = new ArrayList<>();

    public void method_1999(final class_368 toast)
    {
        this.toasts.add(toast);
    }
}
