package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class AsyncCharWriter {
   private char[] buffer;
   private int count;
   private Object lock;

   private Runnable writerTask;

   public AsyncCharWriter(OutputStream stream, Charset charset) {
      this.lock = new Object();
      this.buffer = new char[1024];
      this.count = 0;
      this.writerTask = new StreamCopyTask(this, stream, charset);
   }

   public void start2() {
      new Thread(writerTask).start();
   }

   // Drains the buffer to the stream until close() is called.
   void writeLoop(OutputStream stream, Charset charset) {
      OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
      int bufferSize = 1024;
      char[] chunk = new char[bufferSize];
      while (buffer != null) {
         int toWrite;
         synchronized (lock) {
            try {
               // Waits in 100 ms slices while the buffer is empty, so a close is noticed without a
               // notify; an interrupt is ignored.
               while (buffer != null && count == 0) {
                  lock.wait(100);
               }
            } catch (InterruptedException e) {
            }
            if (buffer == null)
               return;
            toWrite = Math.min(bufferSize, count);
            System.arraycopy(buffer, 0, chunk, 0, toWrite);
            // Moves the unwritten tail to the front, so pending chars always start at index 0. For
            // example, a count of 1500 writes 1024 and moves 476 down.
            if (toWrite < count) {
               System.arraycopy(buffer, toWrite, buffer, 0, count - toWrite);
            }
            count -= toWrite;
         }
         try {
            writer.write(chunk, 0, toWrite);
            writer.flush();
         } catch (IOException ignored) {
         }
      }
   }

   public boolean append(char[] chars, int length) {
      synchronized (lock) {
         if (buffer == null)
            return true;
         // Growth takes the larger of double the size or count+length+1, capped at 128000. When
         // even the cap cannot hold count+length+1 (for example 127000 + 1000), append returns
         // false and drops the chars.
         if (count + length >= buffer.length) {
            int max = Math.max(buffer.length * 2, count + length + 1);
            if (max > 128000) {
               if (count + length + 1 >= 128000)
                  return false;
               max = 128000;
            }
            char[] grown = new char[max];
            System.arraycopy(buffer, 0, grown, 0, count);
            buffer = grown;
         }
         System.arraycopy(chars, 0, buffer, count, length);
         count += length;
         lock.notifyAll();
         return true;
      }
   }

   public void close() {
      synchronized (lock) {
         buffer = null;
         count = 0;
         lock.notifyAll();
      }
   }

   static void writeLoop(AsyncCharWriter writer, OutputStream stream, Charset charset) {
      writer.writeLoop(stream, charset);
   }
}
