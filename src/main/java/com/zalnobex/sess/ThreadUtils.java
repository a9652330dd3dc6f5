/*
 * Guard methods that throw IllegalStateException unless the calling thread is the Swing event
 * dispatch thread or carries a given name. Apart from the event thread check, they compare thread
 * names only. Any thread given one of these names passes, and the message names the offending
 * thread.
 */
package com.zalnobex.sess;

import javax.swing.SwingUtilities;

public class ThreadUtils
{
   public static final String RENDER_THREAD = "RenderThread";
   public static final String TOOL_TIP_THREAD = "ToolTipThread";

   public static void requireEventThread()
   {
      if (!SwingUtilities.isEventDispatchThread())
      {
         throw new IllegalStateException("Must call this method from the EDT, not " + Thread.currentThread().getName()
               + ".");
      }
   }

   public static void requireRenderThread()
   {
      if (!Thread.currentThread().getName().equals(RENDER_THREAD))
      {
         throw new IllegalStateException("Must call this method from the Render Thread, not "
               + Thread.currentThread().getName() + ".");
      }
   }

   public static void requireToolTipThread()
   {
      if (!Thread.currentThread().getName().equals(TOOL_TIP_THREAD))
      {
         throw new IllegalStateException("Must call this method from the Tool Tip Thread, not "
               + Thread.currentThread().getName() + ".");
      }
   }

   public static void requireEncounterThread()
   {
      // The encounter thread name is written out here as a literal, with no constant for it.
      // Whatever thread runs encounters must be named exactly this.
      if (!Thread.currentThread().getName().equals("Encounter Thread"))
      {
         throw new IllegalStateException("Must call this method from the Encounter Thread, not "
               + Thread.currentThread().getName() + ".");
      }
   }

}
