package com.bridato.syncdrive.android.ui.p2p.xml;

import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding<XmlApprecomendationParser> implementation which satisfies JIT bindings
 * as well as
 * Module overrides.
 */
public final class XmlApprecomendationParser$$InjectAdapter extends Binding<XmlApprecomendationParser>{
  private Binding<Log> mLog;

  public XmlApprecomendationParser$$InjectAdapter() {
    // The false flag means each request builds a new parser instead of sharing one instance.
    super("com.bridato.syncdrive.android.ui.p2p.xml.XmlApprecomendationParser", "members/com.bridato.syncdrive.android.ui.p2p.xml.XmlApprecomendationParser", false, XmlApprecomendationParser.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mLog = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", XmlApprecomendationParser.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Log is set on a field after construction, so it is a members dependency, not a constructor
    // one.
    injectMembersBindings.add(mLog);
  }

  /**
   * Creates a new instance and injects its member fields.
   */
  @Override
  public XmlApprecomendationParser get() {
    XmlApprecomendationParser result = new XmlApprecomendationParser();
    // mLog is assigned only here, after the no-argument constructor has returned, so the
    // constructor cannot use it.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields annotated with this binding's key annotation
   */
  @Override
  public void injectMembers(XmlApprecomendationParser object) {
    object.mLog = mLog.get();
  }

}
