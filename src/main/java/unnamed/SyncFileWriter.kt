/*
 * Writes data through DataSerializer to the file, replacing its contents, and syncs the descriptor
 * before closing so the bytes reach storage. Fails once the scope is closed.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream

internal class SyncFileWriter(file: File) : FileByteSource(file) {

    override suspend fun writeAndSync(data: Any?): Any? {
        if (closed.get()) error("This scope has already been closed.")
        val fileOutputStream = FileOutputStream(file)
        fileOutputStream.use {
            DataSerializer.write(data, OutputStreamWrapper(fileOutputStream))
            fileOutputStream.fd.sync()
        }
        return Unit
    }
}
