// Stand-in for Minecraft's HttpUtil; not in the jar.
package net.minecraft;

import java.util.OptionalLong;

public class class_3521 {
    public interface class_9034 {
        void method_55497();
        void method_55498(long writtenBytes);
        void method_55499(OptionalLong contentLength);
        void method_55500(boolean success);
    }
}
