/*
 * This adapter fills the injected fields of AbstractTransferSummaryActivity in a Dagger object
 * graph. It resolves a FileFactory binding and the members binding of ContentTransferBaseActivity.
 * injectMembers sets mFileFactory first and then delegates to the superclass binding for inherited
 * fields.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.minonia.storage.factory.FileFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AbstractTransferSummaryActivity$$InjectAdapter extends Binding<AbstractTransferSummaryActivity>
{
  private Binding<FileFactory> mFileFactory;
  private Binding<ContentTransferBaseActivity> supertype;

  public AbstractTransferSummaryActivity$$InjectAdapter()
  {
    // The null provide key means this binding only injects fields into activities the platform has
    // already created.
    super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity", false, AbstractTransferSummaryActivity.class);
  }

  @Override
  public void attach(Linker linker)
  {
    this.mFileFactory = ((Binding<FileFactory>)linker.requestBinding("com.minonia.storage.factory.FileFactory", AbstractTransferSummaryActivity.class, getClass().getClassLoader()));
    // The superclass is looked up by its members key, which chains injection up the hierarchy.
    this.supertype = ((Binding<ContentTransferBaseActivity>)linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity", AbstractTransferSummaryActivity.class, getClass().getClassLoader(), false, true));
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(this.mFileFactory);
    injectMembersBindings.add(this.supertype);
  }

  @Override
  public void injectMembers(AbstractTransferSummaryActivity activity)
  {
    activity.mFileFactory = ((FileFactory)this.mFileFactory.get());
    // mFileFactory is set before the supertype is injected, so it is available once injection
    // returns.
    this.supertype.injectMembers(activity);
  }
}
