/*
 * A tree node listing the local variables or arguments of the session's current stack frame. It
 * reads visible variables through JDI and keeps those matching its scope, or all of them when
 * hidden items are shown. When no variable table is available, it falls back to a reflective call
 * that yields raw argument values. Either way, the label and the node list go to the session's
 * listVariables.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class StackFrameVariables extends ValueNode {
   /**
    * True selects arguments, false selects other locals. showHidden overrides this filter.
    */
   private boolean argumentScope;
   final DebugSession session;
   /**
    * Built once at class load through toXorChars and xorDecode. The entries are used as status
    * suffixes, labels and error text.
    */
   private static String[] messages = new String[]{
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
   };

   StackFrameVariables(DebugSession session, boolean argumentScope) {
      super(session);
      this.session = session;
      this.argumentScope = argumentScope;
   }

   @Override
   public boolean isEditable() {
      return false;
   }

   @Override
   public boolean isExpandable() {
      return false;
   }

   @Override
   protected String getValueText() {
      return "";
   }

   @Override
   public boolean expand(Node2 context, boolean recurse, boolean update) {
      StackFrame frame = null;
      // An out-of-range currentFrameIndex leaves frame null, which sets the status to messages[7].
      if (this.session.currentFrameIndex >= 0 && this.session.currentFrameIndex < this.session.stackFrames.size()) {
         StackFrameInfo frameInfo = (StackFrameInfo)this.session.stackFrames.get(this.session.currentFrameIndex);
         frame = SafeJdi.stackFrame(frameInfo.getThread(), frameInfo.getFrameIndex());
      }

      List variables = null;
      String status = "";
      if (frame != null) {
         try {
            // Each JDI failure chooses a different status. An invalid frame is reported through
            // the session. Disconnect and out-of-memory leave variables null and the status
            // unchanged.
            variables = frame.visibleVariables();
         } catch (AbsentInformationException e) {
            status = messages[2];
         } catch (NativeMethodException e) {
            status = messages[9];
         } catch (InvalidStackFrameException e) {
            this.session.reportError(messages[5] + e + messages[10]);
         } catch (VMDisconnectedException e) {
         } catch (VMOutOfMemoryException e) {
         }
      } else {
         status = messages[7];
      }

      List nodes = new ArrayList();
      if (variables != null) {
         Iterator iterator = variables.iterator();

         while(iterator.hasNext()) {
            LocalVariable variable = (LocalVariable)iterator.next();
            // For example, with argumentScope false and showHidden false, only non-argument locals
            // are kept. With showHidden true, every variable is kept.
            if (variable.isArgument() == this.argumentScope || this.session.showHidden) {
               nodes.add(variable);
            }
         }
      }

      Map values = null;
      if (variables != null) {
         // Values are fetched in one call for the full visible list, not just the filtered nodes.
         values = SafeJdi.frameValues(frame, variables);
      } else if ((this.argumentScope || this.session.showHidden) && DebugSession.visibleVariablesMethod != null) {
         Object result = ClassLoaderUtil.invoke(DebugSession.visibleVariablesMethod, frame, null, new Object[0]);
         if (result instanceof List) {
            Method method = null;

            try {
               // The location's method is needed to build ArgumentVariable entries, and whether it
               // is native picks the status message.
               Location location = frame.location();
               method = location.method();
               if (method.isNative()) {
                  status = messages[1];
               } else {
                  status = messages[6];
               }
            } catch (InvalidStackFrameException e) {
               status = messages[12];
            } catch (VMDisconnectedException e) {
               status = messages[4];
            } catch (VMOutOfMemoryException e) {
               status = messages[0];
            }

            // If any JDI call above failed, method stays null and no argument nodes are added.
            if (method != null) {
               values = new HashMap();
               List list = (List)result;

               for(int i = 0; i < list.size(); ++i) {
                  Object element = list.get(i);
                  // A non-null element that is not a Value makes values null and stops the loop.
                  if (element != null && !(element instanceof Value)) {
                     values = null;
                     break;
                  }

                  Value value = (Value)element;
                  // The position in the list becomes the argument index. A null value gives a null
                  // type.
                  ArgumentVariable argument = new ArgumentVariable(i, value == null ? null : value.type(), method, this.session.vm);
                  nodes.add(argument);
                  values.put(argument, value);
               }
            }
         }
      }

      // showHidden takes precedence in choosing the label. Otherwise the scope picks messages[8]
      // for arguments or messages[11] for locals.
      String label = this.session.showHidden ? messages[3] : (this.argumentScope ? messages[8] : messages[11]);
      // The status is appended after a single space, and only when it is non-empty.
      this.setLabel(label + (status.length() == 0 ? "" : " " + status));
      return this.session.listVariables(context, nodes, null, null, values, recurse, null, update, null, null, true, false, null, null, AccessLevel3.CLASS);
   }

   @Override
   public String getDescription(List first, List second, ReferenceType type) {
      return this.toString();
   }

   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 108;
      }

      return chars;
   }

   private static String xorDecode(char[] chars) {
      char[] buffer;
      int length = (buffer = chars).length;

      for(int i = 0; i < length; ++i) {
         char c = buffer[i];
         int index = i;

         int key;
         switch(i % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 121;
            break;
         case 2:
            key = 68;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 108;
         }

         buffer[index] = (char)(c ^ key);
      }

      return (new String(buffer)).intern();
   }
}
