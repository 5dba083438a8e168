/*
 * Shows CommunityMerchant entries in a list drawn by a CommunityMerchantItem renderer. The
 * constructor sets that renderer once, with padding of 5 on each side and no margin.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.List;

import za.co.belvira.banking.mobile.community.merchant.CommunityMerchant;
import za.co.belvira.banking.mobile.community.merchant.CommunityMerchantItem;

public class SectionContainer extends List<CommunityMerchant> {

  public SectionContainer() {
    super();

    buildContents();

  }

  private void buildContents() {
    setRenderer(new CommunityMerchantItem());

    getAllStyles().setPadding(5, 5, 5, 5);

    getAllStyles().setMargin(0, 0, 0, 0);
  }
}
