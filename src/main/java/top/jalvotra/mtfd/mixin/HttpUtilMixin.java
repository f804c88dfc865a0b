package top.jalvotra.mtfd.mixin;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;

import java.net.Proxy;
import java.net.URL;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_3521;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

import top.jalvotra.mtfd.MultiThreadDownloader;

/**
 * Overwrite swaps out the whole target body, so this signature must match method_55496 exactly, or
 * the mixin fails to apply.
 */
@Mixin(class_3521.class)
public abstract class HttpUtilMixin {

    /**
     * @param path                     下载到的文件位置
     * @param url                      下载的url
     * @param headers                  下载时附带的请求头
     * @param hashFunction             用于校验文件完整性的哈希函数
     * @param expectedHash             文件的期望哈希值，用于校验文件完整性
     * @param maxSize                  最大文件大小，用于限制文件下载的大小
     * @param proxy                    下载时使用的代理
     * @param downloadProgressListener 下载进度监听器，用于跟踪下载进度和处理下载过程中的异常
     * @return 下载后的文件路径
     */
    @Overwrite
    public static Path method_55496(Path path, URL url, Map<String, String> headers, HashFunction hashFunction, @Nullable HashCode expectedHash, int maxSize, Proxy proxy, class_3521.class_9034 downloadProgressListener) {
        // Every argument passes through unchanged, including a null expectedHash. Since the
        // original body never runs, the hash check, the maxSize limit and progress reporting all
        // depend on downloadFile.
        return MultiThreadDownloader.downloadFile(path, url, headers, hashFunction, expectedHash, maxSize, proxy, downloadProgressListener);
    }
}
